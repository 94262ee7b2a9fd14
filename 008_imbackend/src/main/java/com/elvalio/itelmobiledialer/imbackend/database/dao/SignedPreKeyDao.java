/*
 * Reads, tests and deletes signed prekey records keyed by signed_prekey_id; whole-entity writes
 * come from BaseDao.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;

import java.util.List;

@Dao
public interface SignedPreKeyDao extends BaseDao<SignedPreKey>{

    /**
     * MAX over an empty table yields NULL, so this returns null when no signed prekey is stored.
     */
    @Query("SELECT MAX(signed_prekey_id) from signed_prekey")
    Integer getLastSignedPreKeyId();

    @Query("SELECT record from signed_prekey where signed_prekey_id=:id")
    String getSignedPreKeyRecord(int id);

    @Query("SELECT record from signed_prekey")
    List<String> getAllSignedPreKeyRecords();

    @Query("SELECT EXISTS (SELECT 1 from signed_prekey where signed_prekey_id=:id)")
    Boolean containsSignedPreKey(int id);

    @Query("DELETE from signed_prekey where signed_prekey_id=:id")
    void deleteFromTable(int id);
}
