/*
 * Declares the Room queries over session_record that read, probe and remove serialized session
 * records, on top of the insert, update and delete that BaseDao supplies.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.SessionRecordEntity;

import java.util.List;

/**
 * Rows are addressed by receiver id plus device id, so one receiver has one row for each of its
 * devices.
 */
@Dao
public interface SessionRecordDao extends BaseDao<SessionRecordEntity>{
    /**
     * Returns null both when no row matches and when the matching row's record column is NULL, so
     * a caller cannot tell the two apart.
     */
    @Query("SELECT record from session_record where receiver_id=:userId and receiver_device_id = :deviceId")
    String getSessionRecord(String userId, int deviceId);

    @Query("SELECT receiver_device_id from session_record where receiver_id=:receiverId")
    List<Integer> getDeviceListOfReceiver(String receiverId);

    @Query("SELECT EXISTS (SELECT 1 from session_record where receiver_id =:receiverId and receiver_device_id=:receiverDeviceId)")
    Boolean containsSession(String receiverId, int receiverDeviceId);

    /**
     * Removes one device's row; the overload below removes every device row of the receiver at
     * once.
     */
    @Query("DELETE from session_record where receiver_id=:receiverId and receiver_device_id=:receiverDeviceId")
    void deleteSession(String receiverId, int receiverDeviceId);

    @Query("DELETE from session_record where receiver_id=:receiverId")
    void deleteSession(String receiverId);
}
