/*
 * Key-value lookup on local_user_data: both getters read the same value column, the caller picks
 * the Java type, and a missing key yields null.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.LocalUserData;

@Dao
public interface LocalUserDataDao extends BaseDao<LocalUserData> {
    @Query("Select value FROM local_user_data where `key`=:key")
    public Integer getIntValue(String key);
    @Query("Select value FROM local_user_data where `key`=:key")
    public String getStringValue(String key);
}
