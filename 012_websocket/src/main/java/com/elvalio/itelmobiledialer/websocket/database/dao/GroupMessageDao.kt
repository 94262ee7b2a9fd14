/*
 * Room access to the group_message table. Messages are tracked by message_id through a pending
 * flag and a sent time, and rows that are no longer pending can be purged in one call.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage

@Dao
interface GroupMessageDao : BaseDao<GroupMessage?> {
    /**
     * Rows whose is_pending is 1; setMessageNotPendingAnymore takes a message out of this result.
     */
    @Query("SELECT * FROM group_message where is_pending = 1")
    fun getPendingGroupMessages(): List<GroupMessage?>?

    @Query("SELECT * FROM group_message where message_id = :messageId")
    fun getMessageByMessageId(messageId: String?): GroupMessage?

    @Query("UPDATE group_message set is_pending = 0 WHERE message_id = :messageId")
    fun setMessageNotPendingAnymore(messageId: String?)

    /**
     * Returns null when no row has this message_id.
     */
    @Query("SELECT group_id FROM group_message where message_id = :messageId")
    fun getGroupId(messageId: String?): String?

    @Query("UPDATE group_message set sent_time = :currentTimeMillis WHERE message_id = :messageId")
    fun setMessageSentTime(messageId: String, currentTimeMillis: Long)

    @Query("SELECT sent_time FROM group_message WHERE message_id = :messageId")
    fun getMessageSentTime(messageId: String): Long

    /**
     * Pending rows stay, so getPendingGroupMessages still returns them after a purge.
     */
    @Query("DELETE from group_message WHERE is_pending = 0")
    fun clearNotPendingMessages()
}
