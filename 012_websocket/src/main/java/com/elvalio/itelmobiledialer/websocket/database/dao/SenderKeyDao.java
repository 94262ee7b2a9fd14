/*
 * Declares sender_key lookups and deletes keyed by distribution, sender and device id, on top of
 * the shared DAO operations.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.SenderKey;

@Dao
public interface SenderKeyDao extends BaseDao<SenderKey> {
    /**
     * Returns only the record column, or null when no row matches.
     */
    @Query("SELECT record from sender_key where sender_id=:senderId and device_id=:deviceId and distribution_id=:distributionId")
    String getSenderKey(String distributionId, final String senderId, int deviceId);

    @Query("DELETE from sender_key where sender_id=:senderId and device_id=:deviceId and distribution_id=:distributionId")
    void deleteFromTable(String distributionId, final String senderId, final int deviceId);
}
