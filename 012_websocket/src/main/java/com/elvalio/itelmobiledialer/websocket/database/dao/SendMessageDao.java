/*
 * Declares queries on message_entity on top of the operations inherited from BaseDao<SendMessage>.
 * They find messages whose session is not yet allocated, fetch or flag a single message by
 * message_id, and delete every message for one receiver.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage;

import java.util.List;

@Dao
public interface SendMessageDao extends BaseDao<SendMessage> {

    @Query("SELECT * FROM message_entity where is_session_allocated = 0")
    List<SendMessage> messagesWithUnallocatedSession();

    @Query("SELECT * FROM message_entity where message_id = :messageId")
    SendMessage getMessageByMessageId(String messageId);

    /**
     * Sets the flag to 1, which removes that message from the results of
     * messagesWithUnallocatedSession.
     */
    @Query("UPDATE message_entity set is_session_allocated = 1 WHERE message_id = :messageId")
    void setSessionAllocated(String messageId);

    @Query("DELETE FROM message_entity WHERE receiver = :userId")
    void deleteAllMessagesOfThisUser(String userId);
}
