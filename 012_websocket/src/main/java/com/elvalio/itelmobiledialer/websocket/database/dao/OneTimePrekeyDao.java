/*
 * Room DAO for one_time_prekey rows that adds three operations to the inherited BaseDao ones:
 * reading a row's record by pre_key_id, checking that an id exists, and deleting by id.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;

@Dao
public interface OneTimePrekeyDao extends BaseDao<OneTimePreKey> {

    @Query("SELECT record from one_time_prekey where pre_key_id=:id")
    String getOneTimePrekeyRecord(int id);

    @Query("SELECT EXISTS (SELECT 1 from one_time_prekey where pre_key_id=:id)")
    Boolean containsOneTimePreKey(int id);

    @Query("DELETE from one_time_prekey where pre_key_id=:id")
    void deletePreKey(int id);
}
