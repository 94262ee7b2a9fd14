/*
 * Wraps the group-message DAO in a stateless singleton, so callers read, write and delete stored
 * group messages without touching the database object. Each call resolves the DAO afresh. Reads
 * return either plain lists or LiveData streams. handleReceivedGroupMessage turns an incoming
 * group message into a new row with status 0 and lastTryTime 0.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo

import androidx.lifecycle.LiveData
import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentGroupMessageDao
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedGroupMessage

object PersistentGroupMessageRepo {
    /**
     * Looked up on every call rather than cached, so nothing here holds a reference to the
     * database between calls.
     */
    private fun getDaoInstance(): PersistentGroupMessageDao {
        return WSSDatabase.get().persistentGroupMessageDao()
    }

    fun getAllMessages(): List<PersistentGroupMessage> {
        return getDaoInstance().getAllMessages()
    }

    /**
     * The cutoff defaults to the clock at call time; how it bounds the result is decided by the
     * DAO query.
     */
    fun getAllMessagesWithinTimeRange(time: Long = System.currentTimeMillis()): List<PersistentGroupMessage> {
        return getDaoInstance().getAllMessagesWithinTimeRange(time)
    }

    fun getAllPendingMessages(): LiveData<List<PersistentGroupMessage>> {
        return getDaoInstance().getAllPendingMessages()
    }

    fun getPendingMessagesCountLiveData(): LiveData<Int> {
        return getDaoInstance().getPendingMessagesCountLiveData()
    }

    /**
     * Clamps the row cap to at least 1, so a limit of 0 or -3 still asks the DAO for one row.
     */
    fun getLimitedAllPendingMessages(limit: Int = 1): LiveData<List<PersistentGroupMessage>> {
        val safeLimit = limit.coerceAtLeast(1)
        return getDaoInstance().getLimitedAllPendingMessages(safeLimit)
    }

    fun insertMessage(message: PersistentGroupMessage) {
        getDaoInstance().insert(message)
    }

    fun insertAllMessages(messages: List<PersistentGroupMessage>) {
        getDaoInstance().insertAll(messages)
    }

    fun updateMessage(message: PersistentGroupMessage) {
        getDaoInstance().update(message)
    }

    fun deleteMessage(message: PersistentGroupMessage) {
        getDaoInstance().delete(message)
    }

    fun deleteAllCompletedMessages() {
        getDaoInstance().deleteAllCompletedMessages()
    }

    /**
     * Null toUser becomes an empty string, and null sender-key or multicast flags become 0;
     * lastTryTime is set to 0 instead of the entity's current-time default.
     */
    fun handleReceivedGroupMessage(message: WSE2EReceivedGroupMessage) {
        val persistentMessage = PersistentGroupMessage(
            messageId = message.messageId,
            fromUser = message.fromUser,
            toUser = message.toUser ?: "",
            sessionId = message.sessionId,
            editCount = message.editCount,
            timeStamp = message.timeStamp,
            msgData = message.message.msgData,
            toUserInner = message.message.toUser,
            deviceId = message.message.deviceId,
            senderKey = message.message.isSenderKey ?: 0,
            multicast = message.message.multicast ?: 0,
            groupId = message.groupId,
            status = 0,
            lastTryTime = 0L
        )
        insertMessage(persistentMessage)
    }

    fun updateTime(messageId: String, time: Long) {
        getDaoInstance().updateTime(messageId, time)
    }
}
