/*
 * Queue of outgoing messages in message_entity awaiting a session. Rows with is_session_allocated
 * = 0 are listed or observed through LiveData until setSessionAllocated flips the flag to 1, which
 * drops them from those results and the count. getMessageByMessageId returns null when no row
 * matches.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage;

import java.util.List;

@Dao
public interface SendMessageDao extends BaseDao<SendMessage> {

    @Query("SELECT * FROM message_entity where is_session_allocated = 0")
    List<SendMessage> messagesWithUnallocatedSession();

    @Query("SELECT * FROM message_entity where is_session_allocated = 0")
    LiveData<List<SendMessage>> messagesWithUnallocatedSessionLiveData();

    @Query("SELECT COUNT(*) FROM message_entity where is_session_allocated = 0")
    LiveData<Integer> getAllSessionUnallocatedMessagesLiveDataCount();

    @Query("SELECT * FROM message_entity where message_id = :messageId")
    SendMessage getMessageByMessageId(String messageId);

    @Query("UPDATE message_entity set is_session_allocated = 1 WHERE message_id = :messageId")
    void setSessionAllocated(String messageId);

    /**
     * Run after MessageTransmissionDao.deleteAllMessagesForUser, since that query finds its rows
     * through this table's receiver column.
     */
    @Query("DELETE FROM message_entity WHERE receiver = :userId")
    void deleteAllMessagesOfThisUser(String userId);

}
