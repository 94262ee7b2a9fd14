/*
 * Declares the Room access to stored IMs keyed by call id: two insert modes, lookups and small
 * updates by call id, a transactional swap of a temporary row onto its original id, the distinct
 * peers and groups that have messages, and raw cursors over failed long messages.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

import java.util.List;

@Dao
public interface MessageDao {
    /**
     * Matches rows whose long_message is non-empty and that either have messagetype 0 with
     * delivery_status -1 or 404, or any other type with is_ready_for_view 0; a NULL long_message
     * fails the <> test. Example: type 0 with status 404 matches, type 2 with is_ready_for_view 1
     * does not.
     */
    String FAILED_LONG = "long_message <> '' AND ((messagetype = 0 AND delivery_status IN (-1, 404)) OR (messagetype <> 0 AND is_ready_for_view = 0))";

    /** A message written again under its call id replaces the earlier row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    /** History rows fill gaps: a call id already stored keeps its local row. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertHistory(List<Message> messages);

    @Query("SELECT * FROM messages WHERE callerid = :callId")
    Message getByCallId(String callId);

    @Query("SELECT * FROM messages ORDER BY date DESC")
    List<Message> getAllNewestFirst();

    @Query("DELETE FROM messages WHERE callerid = :callId")
    void delete(String callId);

    @Query("SELECT edit_count FROM messages WHERE callerid = :callId")
    int getEditCount(String callId);

    @Query("UPDATE messages SET messagecontent = :content, is_ready_for_view = :readyForView WHERE callerid = :callId")
    void updateContent(String callId, String content, int readyForView);

    @Query("UPDATE messages SET messagecontent = :content, long_message = :longMessage, is_ready_for_view = 1 WHERE callerid = :callId")
    void updateLongText(String callId, String content, String longMessage);

    /** Drops the row stored under the original call id and moves the temporary row onto that id. */
    @Transaction
    default void replaceOriginalWithTemp(String originalCallId, String tempCallId) {
        // Delete must come first: moving the temporary row onto an id still in use would collide
        // with the callerid primary key.
        delete(originalCallId);
        moveCallId(tempCallId, originalCallId);
    }

    @Query("UPDATE messages SET callerid = :newCallId WHERE callerid = :callId")
    void moveCallId(String callId, String newCallId);

    @Query("SELECT DISTINCT number FROM messages WHERE (groupid IS NULL OR groupid = '') AND number <> ''")
    List<String> getNumbers();

    @Query("SELECT DISTINCT groupid FROM messages WHERE groupid <> ''")
    List<String> getGroupIds();

    @Query("SELECT * FROM messages WHERE (groupid IS NULL OR groupid = '') AND " + FAILED_LONG)
    Cursor getFailedLongMessages();

    @Query("SELECT * FROM messages WHERE groupid <> '' AND " + FAILED_LONG)
    Cursor getFailedLongGroupMessages();
}
