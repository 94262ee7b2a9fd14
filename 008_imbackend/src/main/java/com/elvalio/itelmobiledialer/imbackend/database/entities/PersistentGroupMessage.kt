/*
 * Room row for a queued group message, keyed by messageId. The (status, lastTryTime) index serves
 * the DAO's status filters. lastTryTime defaults to the moment the object is built, and most
 * numeric fields left unset default to -111.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "persistent_group_message",
    indices = [Index("status", "lastTryTime")],
)
data class PersistentGroupMessage(
    @PrimaryKey
    var messageId: String,
    var fromUser: String = "",
    var toUser: String = "",
    var sessionId: Long = -111,
    var editCount: Int = -111,
    var groupId: Int = -111,
    var timeStamp : Long = -111,
    var msgData: String = "",
    var toUserInner: String = "",
    var deviceId: Int = -111,
    var senderKey: Int = 0,
    var multicast: Int = 0,
    var status: Int = 0,
    var lastTryTime: Long = System.currentTimeMillis(),
)
