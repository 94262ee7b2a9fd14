/*
 * Shared write operations that each entity DAO inherits, so tables declare only their own queries.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {

    /**
     * A row that conflicts on a unique key is replaced, and the new SQLite row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> entity);

    @Update
    int update(T entity);

    @Delete
    int delete(T entity);

}
