/*
 * Declares Room queries over the session table on top of the shared operations inherited from
 * BaseDao. Sessions are found by session_id or by receiver_id together with device_id. Besides
 * lookups and deletes, it sets the has_sent and has_received flags of one session to 1 or 0 and
 * renames a receiver across all of its rows.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface SessionDao extends BaseDao<SessionEntity> {
    @Query("SELECT * FROM session where session_id=:sessionId")
    SessionEntity getSessionInfo(String sessionId);

    @Query("SELECT * FROM session where session_id=:sessionId")
    SessionEntity getSessionInfo(long sessionId);

    /**
     * A null deviceId binds NULL, and device_id = NULL matches no row, so the result is null.
     */
    @Query("SELECT * FROM session where receiver_id=:receiver and device_id=:deviceId")
    SessionEntity getSessionInfo(String receiver, Integer deviceId);

    @Query("UPDATE session set has_sent=1 where session_id=:sessionId")
    void setFirstMessageSentFlag(String sessionId);

    @Query("UPDATE session set has_sent=0 where session_id=:sessionId")
    void setSendSessionReset(String sessionId);

    @Query("UPDATE session set has_received=0 where session_id=:sessionId")
    void setReceivedSessionReset(String sessionId);

    @Query("UPDATE session set has_received=1 where session_id=:sessionId")
    void setReceivedSession(String sessionId);

    @Query("DELETE FROM session where session_id=:sessionId")
    void deleteSessionById(String sessionId);

    @Query("SELECT device_id from session where receiver_id=:receiverId")
    List<Integer> getDeviceListOfReceiver(String receiverId);

    @Query("UPDATE session SET receiver_id = :newNumber WHERE receiver_id = :oldNumber")
    void updateUsername(String newNumber, String oldNumber);

    /**
     * Room expands activeDevices into one placeholder per element; with [1, 2], every row for
     * username with device 3 or any other unlisted device is deleted.
     */
    @Query("DELETE from session where receiver_id = :username AND device_id NOT IN (:activeDevices) ")
    void deleteDeviceInfoExceptList(String username,ArrayList<Integer> activeDevices);


}
