/*
 * Reads the value column of local_user_data for a given key, either as a String or as an Integer.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.LocalUserData;

@Dao
public interface LocalUserDataDao extends BaseDao<LocalUserData>{

	@Query("Select value FROM local_user_data where `key`=:key")
	String getStringValue(String key);

	/**
	 * This runs the same query as above, with Room converting the column to Integer. A key that
	 * matches no row gives null.
	 */
	@Query("Select value FROM local_user_data where `key`=:key")
	Integer getIntValue(String key);

}
