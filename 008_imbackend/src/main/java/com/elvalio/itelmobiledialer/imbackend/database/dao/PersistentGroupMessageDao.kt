/*
 * Room access to persistent_group_message, a queue whose rows carry a status and a lastTryTime.
 * Pending rows are watched through LiveData, updateTime stamps each retry, and completed rows are
 * purged in bulk by deleteAllCompletedMessages.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage

@Dao
interface PersistentGroupMessageDao : BaseDao<PersistentGroupMessage> {

    /*
    status = 0 -> message is pending,
    status = 2 -> message is completed, so no need to
               keep it in database
    */

    @Query("SELECT * FROM persistent_group_message")
    fun getAllMessages(): MutableList<PersistentGroupMessage>

    @Query("SELECT * FROM persistent_group_message WHERE status=0")
    fun getAllPendingMessages(): LiveData<List<PersistentGroupMessage>>

    /**
     * There is no ORDER BY, so SQLite picks which pending rows fill the limit; a negative limit
     * returns them all.
     */
    @Query("SELECT * FROM persistent_group_message WHERE status=0 LIMIT :limit")
    fun getLimitedAllPendingMessages(limit: Int): LiveData<List<PersistentGroupMessage>>

    @Query("SELECT COUNT(*) FROM persistent_group_message WHERE status=0")
    fun getPendingMessagesCountLiveData(): LiveData<Int>

    @Query("DELETE FROM persistent_group_message WHERE status=2")
    fun deleteAllCompletedMessages()

    /**
     * Upper bound only: with time = 1000 this returns rows stamped 1000 or 500 but not 1001.
     */
    @Query("SELECT * FROM persistent_group_message WHERE timeStamp <= :time")
    fun getAllMessagesWithinTimeRange(time: Long): MutableList<PersistentGroupMessage>

    @Query("UPDATE persistent_group_message SET lastTryTime = :time WHERE messageId = :messageId")
    fun updateTime(messageId: String, time: Long)
}
