/*
 * Queries on message_transmission rows. They fetch pending rows last sent before a cutoff, split
 * by the isSenderKey flag, mark rows as no longer pending, delete rows, or find a row by message
 * and session id.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission;

import java.util.List;

@Dao
public interface MessageTransmissionDao extends BaseDao<MessageTransmission> {

    /**
     * The comparison is strict: a cutoff of 1000 leaves out a row whose last_sent_time is exactly
     * 1000.
     */
    @Query("SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < :lastSentTime and isSenderKey = 0")
    List<MessageTransmission> getPendingMessages(long lastSentTime);

    /**
     * Clears the pending flag on the rows for this message id across every session. The overload
     * below limits the change to one session.
     */
    @Query("UPDATE message_transmission SET isPending = 0 WHERE message_id = :callerId")
    void updatePendingMessage(String callerId);

    @Query("UPDATE message_transmission SET isPending = 0 WHERE message_id = :callerId AND session_id = :sessionID")
    void updatePendingMessage(String callerId, String sessionID);

    @Query("SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < :lastSentTime and isSenderKey = 1")
    List<MessageTransmission> getPendingSenderKeyMessages(long lastSentTime);

    /**
     * Deletes only rows whose pending flag is already 0, so rows still pending stay available for
     * the pending queries.
     */
    @Query("DELETE FROM message_transmission WHERE isPending = 0")
    void clearNotPendingMessages();

    @Query("DELETE FROM message_transmission")
    void clearAllTransMissions();

    /**
     * Returns null when no row matches both ids.
     */
    @Query("SELECT * FROM message_transmission WHERE message_id=:msgId and session_id=:sessionId")
    MessageTransmission getDataByMsgIdAndSessionId(String msgId, String sessionId);


}
