/*
 * Declares queries over the session table: lookups by receiver and device or by session id,
 * updates to the has_sent and has_received flags, deletion by id, and the device ids per receiver.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;

import java.util.List;

@Dao
public interface SessionDao extends BaseDao<SessionEntity> {
    @Query("SELECT * FROM session where receiver_id=:receiver and device_id=:deviceId")
    SessionEntity getSessionInfo(String receiver, Integer deviceId);

    /**
     * Runs the same query as the String overload below, with the id bound as a number.
     */
    @Query("SELECT * FROM session where session_id=:sessionId")
    SessionEntity getSessionInfo(long sessionId);

    @Query("SELECT * FROM session where session_id=:sessionId")
    SessionEntity getSessionInfo(String sessionId);

    @Query("UPDATE session set has_sent=1 where session_id=:sessionId")
    void setFirstMessageSentFlag(String sessionId);

    @Query("UPDATE session set has_sent=0 where session_id=:sessionId")
    void setSendSessionReset(String sessionId);

    @Query("UPDATE session set has_received=0 where session_id=:sessionId")
    void setReceivedSessionReset(String sessionId);

    @Query("DELETE FROM session where session_id=:sessionId")
    void deleteSessionById(String sessionId);

    /**
     * There is no DISTINCT, so the list holds one entry per matching session row.
     */
    @Query("SELECT device_id from session where receiver_id=:receiverId")
    List<Integer> getDeviceListOfReceiver(String receiverId);
}
