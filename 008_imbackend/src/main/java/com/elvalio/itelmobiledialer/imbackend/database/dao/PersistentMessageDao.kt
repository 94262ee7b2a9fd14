/*
 * Follows the same queue pattern as the group variant, for rows in persistent_message. Rows with
 * status 0 feed LiveData observers, retries stamp lastTryTime, and rows with status 2 are removed
 * together.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage

@Dao
interface PersistentMessageDao : BaseDao<PersistentMessage> {

    /*
    status = 0 -> message is pending,
    status = 2 -> message is completed, so no need to
               keep it in database
    */

    @Query("SELECT * FROM persistent_message")
    fun getAllMessages(): MutableList<PersistentMessage>

    @Query("SELECT * FROM persistent_message WHERE status=0")
    fun getAllPendingMessages(): LiveData<List<PersistentMessage>>

    @Query("SELECT * FROM persistent_message WHERE status=0 LIMIT :limit")
    fun getLimitedAllPendingMessages(limit: Int): LiveData<List<PersistentMessage>>

    @Query("SELECT COUNT(*) FROM persistent_message WHERE status=0")
    fun getPendingMessagesCountLiveData(): LiveData<Int>

    @Query("DELETE FROM persistent_message WHERE status=2")
    fun deleteAllCompletedMessages()

    /**
     * Includes every row at or before time, whatever its status, so completed rows not yet deleted
     * appear too.
     */
    @Query("SELECT * FROM persistent_message WHERE timeStamp <= :time")
    fun getAllMessagesWithinTimeRange(time: Long): MutableList<PersistentMessage>

    /**
     * Changes only lastTryTime; an unknown messageId updates nothing and raises no error.
     */
    @Query("UPDATE persistent_message SET lastTryTime = :time WHERE messageId = :messageId")
    fun updateTime(messageId: String, time: Long)
}
