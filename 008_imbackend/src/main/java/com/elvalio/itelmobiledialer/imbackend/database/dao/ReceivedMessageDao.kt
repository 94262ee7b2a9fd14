/*
 * Reads the session id recorded for a received message by its message id, or null when that
 * message has no row.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.imbackend.database.entities.ReceivedMessage

@Dao
interface ReceivedMessageDao : BaseDao<ReceivedMessage> {
    @Query("SELECT session_id from received_message where message_id=:id")
    fun getSessionIdOfReceivedMessage(id: String): String?
}
