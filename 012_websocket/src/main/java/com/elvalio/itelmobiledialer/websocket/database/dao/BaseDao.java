/*
 * Generic DAO contract that entity DAOs extend. Inserts replace any row with the same primary key
 * and return row ids, while update and delete return the number of rows they affect.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T>{

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	long insert(T e);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> elements);

	@Update
	int update(T e);

	@Delete
	int delete(T e);
}
