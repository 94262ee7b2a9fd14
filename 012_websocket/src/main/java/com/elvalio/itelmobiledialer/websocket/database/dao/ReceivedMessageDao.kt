/*
 * Room access to received_message that looks up the session id for a given message id.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.elvalio.itelmobiledialer.websocket.database.entities.ReceivedMessage

@Dao
interface ReceivedMessageDao : BaseDao<ReceivedMessage?> {
    @Query("SELECT session_id from received_message where message_id=:id")
    fun getSessionIdOfReceivedMessage(id: String): String?
}
