/*
 * Room row of persistent_message, keyed by messageId, holding a message's addressing, session and
 * payload fields plus a status code and last-attempt time.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Composite index serves lookups that filter on status, or on status then lastTryTime; it does not
 * help queries on lastTryTime alone.
 */
@Entity(
    tableName = "persistent_message",
    indices = [
        Index(value = ["status", "lastTryTime"]),
    ]
)
data class PersistentMessage(
    @PrimaryKey
    var messageId: String,
    var fromUser: String = "",
    var toUser: String = "",
    var sessionId: Long = -111,
    var editCount: Int = -111,
    var timeStamp: Long = -111,
    var msgData: String = "",
    var toUserInner: String = "",
    var deviceId: Int = -111,
    var senderKey: Int = 0, //0: false, 1: true
    var multicast: Int = 0, //0: false, 1: true
    var status: Int = 0,
    var lastTryTime: Long = System.currentTimeMillis()
)
