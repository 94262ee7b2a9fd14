/*
 * Gives a stateless singleton front to the message DAO, so the rest of the module stores, lists,
 * updates and removes persistent_message rows through one object. Reads come back as lists or
 * LiveData. handleReceivedMessage converts an incoming message into a row with status 0 and
 * lastTryTime 0.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo

import androidx.lifecycle.LiveData
import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase
import com.elvalio.itelmobiledialer.imbackend.database.dao.PersistentMessageDao
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedMessage

object PersistentMessageRepo {
    /**
     * Resolved per call from WSSDatabase.get(), so no DAO reference is kept in this object.
     */
    private fun getDaoInstance(): PersistentMessageDao {
        return WSSDatabase.get().persistentMessageDao()
    }

    fun getAllMessages(): List<PersistentMessage> {
        return getDaoInstance().getAllMessages()
    }

    /**
     * Defaults the time argument to now when the caller passes none; the DAO query decides what
     * counts as within range.
     */
    fun getAllMessagesWithinTimeRange(time: Long = System.currentTimeMillis()): List<PersistentMessage> {
        return getDaoInstance().getAllMessagesWithinTimeRange(time)
    }

    fun getAllPendingMessages(): LiveData<List<PersistentMessage>> {
        return getDaoInstance().getAllPendingMessages()
    }

    fun getPendingMessagesCountLiveData(): LiveData<Int> {
        return getDaoInstance().getPendingMessagesCountLiveData()
    }

    /**
     * Any limit below 1 is raised to 1, so a request for 0 becomes one row.
     */
    fun getLimitedAllPendingMessages(limit: Int = 1): LiveData<List<PersistentMessage>> {
        val safeLimit = limit.coerceAtLeast(1)
        return getDaoInstance().getLimitedAllPendingMessages(safeLimit)
    }

    fun insertMessage(message: PersistentMessage) {
        getDaoInstance().insert(message)
    }

    fun insertAllMessages(messages: List<PersistentMessage>) {
        getDaoInstance().insertAll(messages)
    }

    fun updateMessage(message: PersistentMessage) {
        getDaoInstance().update(message)
    }

    fun deleteMessage(message: PersistentMessage) {
        getDaoInstance().delete(message)
    }

    fun deleteAllCompletedMessages() {
        getDaoInstance().deleteAllCompletedMessages()
    }

    /**
     * Unlike the group path, toUser is copied without a null fallback and no group id is set. Null
     * flag fields default to 0, and lastTryTime is pinned to 0 rather than the current time.
     */
    fun handleReceivedMessage(message: WSE2EReceivedMessage) {
        val persistentMessage = PersistentMessage(
            messageId = message.messageId,
            fromUser = message.fromUser,
            toUser = message.toUser,
            sessionId = message.sessionId,
            editCount = message.editCount,
            timeStamp = message.timeStamp,
            msgData = message.message.msgData,
            toUserInner = message.message.toUser,
            deviceId = message.message.deviceId,
            senderKey = message.message.isSenderKey ?: 0,
            multicast = message.message.multicast ?: 0,
            status = 0,
            lastTryTime = 0L,
        )
        insertMessage(persistentMessage)
    }

    fun updateTime(messageId: String, time: Long) {
        getDaoInstance().updateTime(messageId, time)
    }
}
