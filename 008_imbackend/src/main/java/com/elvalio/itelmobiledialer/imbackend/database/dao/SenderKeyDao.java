/*
 * Declares queries over the sender_key table that read, delete and rename stored records, each
 * keyed by sender id, device id and distribution id.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey;

@Dao
public interface SenderKeyDao extends BaseDao<SenderKey> {

    /**
     * Returns the record text, or null when no row matches all three values.
     */
    @Query("SELECT record from sender_key where sender_id=:senderId and device_id=:deviceId and distribution_id=:distributionId")
    String getSenderKey(String senderId, String deviceId, int distributionId);

    @Query("DELETE from sender_key where sender_id=:senderId and device_id=:deviceId and distribution_id=:distributionId")
    void deleteFromTable(String senderId, String deviceId, int distributionId);

    @Query("UPDATE sender_key SET sender_id = :newNumber WHERE sender_id = :oldNumber")
    void updateUsername(String newNumber, String oldNumber);

    @Query("DELETE from sender_key")
    void deleteAll();
}
