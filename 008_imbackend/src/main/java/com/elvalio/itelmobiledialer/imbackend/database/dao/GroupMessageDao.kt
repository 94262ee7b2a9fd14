/*
 * Room access to group_message, where is_pending = 1 marks a message still to send. Callers read
 * pending rows directly or as LiveData, record sent times, and set is_pending to 0 once done.
 * clearNotPendingMessages then deletes only those rows, so messages still pending survive a clear.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage

@Dao
interface GroupMessageDao : BaseDao<GroupMessage> {
    @Query("SELECT * FROM group_message where is_pending = 1")
    fun getPendingGroupMessages(): MutableList<GroupMessage>?

    @Query("SELECT * FROM group_message where message_id = :messageId")
    fun getMessageByMessageId(messageId: String?): GroupMessage?

    @Query("UPDATE group_message set is_pending = 0 WHERE message_id = :messageId")
    fun setMessageNotPendingAnymore(messageId: String?)

    @Query("SELECT group_id FROM group_message where message_id = :messageId")
    fun getGroupId(messageId: String?): String?

    @Query("UPDATE group_message set sent_time = :currentTimeMillis WHERE message_id = :messageId")
    fun setMessageSentTime(messageId: String, currentTimeMillis: Long)

    /**
     * Blocking single-value read; like the other non-LiveData calls here, Room expects it to run
     * off the main thread.
     */
    @Query("SELECT sent_time FROM group_message WHERE message_id = :messageId")
    fun getMessageSentTime(messageId: String): Long

    @Query("DELETE from group_message WHERE is_pending = 0")
    fun clearNotPendingMessages()

    /**
     * Room re-runs this query whenever group_message changes, so observers see a row drop out
     * after setMessageNotPendingAnymore.
     */
    @Query("SELECT * FROM group_message WHERE is_pending = 1")
    fun getAllPendingMessagesLiveData(): LiveData<List<GroupMessage?>?>

    @Query("SELECT COUNT(*) FROM group_message WHERE is_pending = 1")
    fun getAllPendingMessagesCountLiveData(): LiveData<Int?>
}
