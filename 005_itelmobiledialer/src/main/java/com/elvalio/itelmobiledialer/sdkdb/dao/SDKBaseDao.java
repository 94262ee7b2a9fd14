/*
 * Writes that every DAO inherits: inserts replace a row with the same primary key, and update and
 * delete match by key and return the number of rows changed.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface SDKBaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> entity);

    @Update
    int update(T entity);

    @Delete
    int delete(T entity);
}
