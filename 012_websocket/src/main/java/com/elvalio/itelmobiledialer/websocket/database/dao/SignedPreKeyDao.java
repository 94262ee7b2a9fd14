/*
 * Declares Room queries over signed_prekey for finding the highest stored id, reading one or all
 * serialized records, checking whether an id exists and deleting by id.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;

import java.util.List;

@Dao
public interface SignedPreKeyDao extends BaseDao<SignedPreKey>{
    /**
     * MAX over an empty table yields NULL, so this returns null until a key is stored.
     */
    @Query("SELECT MAX(signed_prekey_id) from signed_prekey")
    Integer getLastSignedPreKeyId();

    @Query("SELECT record from signed_prekey where signed_prekey_id=:id")
    String getSignedPreKeyRecord(int id);

    /**
     * Without ORDER BY, the list comes back in whatever order SQLite returns; an empty table gives
     * an empty list.
     */
    @Query("SELECT record from signed_prekey")
    List<String> getAllSignedPreKeyRecords();

    @Query("SELECT EXISTS (SELECT 1 from signed_prekey where signed_prekey_id=:id)")
    Boolean containsSignedPreKey(int id);

    @Query("DELETE from signed_prekey where signed_prekey_id=:id")
    void deleteFromTable(int id);
}
