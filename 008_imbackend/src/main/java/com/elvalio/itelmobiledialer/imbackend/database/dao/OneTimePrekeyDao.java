/*
 * Storage for one-time prekey records keyed by pre_key_id, with lookup, existence check and
 * single-key delete.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;

@Dao
public interface OneTimePrekeyDao extends BaseDao<OneTimePreKey> {

    @Query("SELECT record from one_time_prekey where pre_key_id=:id")
    public String getOneTimePrekeyRecord(int id);

    /**
     * EXISTS yields 0 or 1, so this answers whether the id is stored without reading the record.
     */
    @Query("SELECT EXISTS (SELECT 1 from one_time_prekey where pre_key_id=:id)")
    public Boolean containsOneTimePreKey(int id);

    @Query("DELETE from one_time_prekey where pre_key_id=:id")
    public void deletePreKey(int id);
}
