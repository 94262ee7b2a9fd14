/*
 * Tracks delivery of outgoing messages per session with a pending flag, split into ordinary
 * messages (isSenderKey = 0) and sender-key messages (isSenderKey = 1). Rows start pending, are
 * polled or observed, and are cleared to isPending = 0 once delivered. Non-pending rows are then
 * purged by clearNotPendingMessages. The LiveData variants re-emit whenever the table changes, so
 * observers see the queues shrink as updates land.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission;

import java.util.List;

@Dao
public interface MessageTransmissionDao extends BaseDao<MessageTransmission> {
    @Query("SELECT * FROM message_transmission WHERE message_id=:msgId and session_id=:sessionId")
    public MessageTransmission getDataByMsgIdAndSessionId(String msgId, String sessionId);

    /**
     * Clears the flag for every session row of this message; the two-argument overload clears only
     * one session.
     */
    @Query("UPDATE message_transmission SET isPending = 0 WHERE message_id = :callerId")
    public void updatePendingMessage(String callerId);

    @Query("UPDATE message_transmission SET isPending = 0 WHERE message_id = :callerId AND session_id = :sessionID")
    public void updatePendingMessage(String callerId, String sessionID);

    @Query("SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0")
    public List<MessageTransmission> getPendingMessages();

    /**
     * The comparison is strict: with lastSentTime 1000, a row sent at 999 is returned and one sent
     * at 1000 is not, which keeps recently retried rows out of the batch.
     */
    @Query("SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < :lastSentTime and isSenderKey = 0")
    public List<MessageTransmission> getPendingMessages(long lastSentTime);

    @Query("SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0")
    public LiveData<List<MessageTransmission>> getPendingMessagesLiveData();

    @Query("SELECT COUNT(*) FROM message_transmission WHERE isPending = 1 AND isSenderKey = 0")
    LiveData<Integer> getPendingMessagesCountLiveData();

    @Query("SELECT * FROM message_transmission WHERE isPending = 1 AND isSenderKey = 1")
    public LiveData<List<MessageTransmission>> getPendingSenderKeyMessagesLiveData();

    @Query("SELECT COUNT(*) FROM message_transmission WHERE isPending = 1 AND isSenderKey = 1")
    LiveData<Integer> getPendingSenderKeyMessagesCountLiveData();

    @Query("SELECT * FROM message_transmission WHERE isPending = 1 and last_sent_time < :lastSentTime and isSenderKey = 1")
    public List<MessageTransmission> getPendingSenderKeyMessages(long lastSentTime);

    @Query("DELETE FROM message_transmission WHERE isPending = 0")
    public void clearNotPendingMessages();

    @Query("DELETE FROM message_transmission")
    public void clearAllTransMissions();

    /**
     * The subquery reads message_entity.receiver, so this must run before that user's
     * message_entity rows are deleted, or it matches nothing.
     */
    @Query("DELETE FROM message_transmission WHERE message_id IN (SELECT message_id FROM message_entity WHERE receiver = :userId)")
    void deleteAllMessagesForUser(String userId);

    @Query("DELETE FROM message_transmission WHERE message_id IN (SELECT message_id FROM message_entity WHERE session_id = :sessionId)")
    void clearAllTransMissionsBySessionId(long sessionId);
}
