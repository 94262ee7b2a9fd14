/*
 * Queues outgoing end-to-end messages in local tables and routes send replies, delivery notices
 * and incoming messages to repositories or a callback listener. One-to-one text and sender-key
 * messages go to the SendMessage table unless they carry a session id whose session is known;
 * those become MessageTransmission rows keyed by message id and session id. Group messages go to
 * the GroupMessage table, and every store path is followed by calls to the pending-send routines.
 * The single shared instance comes from getInstance, and setMessagePending does nothing until
 * callbacksE2E has been set.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e

import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage
import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage
import com.elvalio.itelmobiledialer.imbackend.database.repo.GroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.jobs.GroupMessageSenderJob
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacksE2E
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMsgResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.E2EGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage
import com.elvalio.logger.Timber
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentGroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo

class E2EMessaging private constructor() {
    /**
     * Listener for send results, delivery updates, errors and resend requests; every use goes
     * through a safe call, so while it is null those events are dropped.
     */
    var callbacksE2E: WebSocketCallbacksE2E? = null
    val MIN_TRY_DIFF = 5000L
    val groupMessageSenderJob = GroupMessageSenderJob.getInstance()

    internal val gson = Gson()
    /**
     * Stores the message as a text row, with msg serialized to JSON, then runs both pending-send
     * routines, all inside one CoroutineExecutor block.
     */
    fun sendMessage(data: WSSingleMessage) {
        CoroutineExecutor.ex {
            storeTextMessageInDb(data.receiver, gson.toJson(data.msg), data.messageId, data.editCount)
            sendAllMyUnsentPendingMessage()
            sendAllMyUnsentPendingGroupMessage()
        }
    }

    /**
     * Same steps as sendMessage but for a sender-key row, and run directly on the caller's thread
     * rather than through CoroutineExecutor.
     */
    fun sendSenderKey(data: WSSingleMessage) {
            storeSenderKeyMessageInDb(data.receiver, gson.toJson(data.msg), data.messageId, data.editCount)
            sendAllMyUnsentPendingMessage()
            sendAllMyUnsentPendingGroupMessage()
    }

    /**
     * Splits a batch by session id: an empty or null sessionId stores a plain sender-key row, and
     * any other goes through the session-aware path. The send routines run once after the whole
     * loop rather than once per message. Any exception is logged and the rest of the batch is
     * skipped.
     */
    fun sendAllSenderKeyAtOnce(messages: ArrayList<WSSingleMessage>) {
        Timber.d("SendOrReceiveE2E %s", messages)
        try {
            for (data in messages) {
                if (TextUtils.isEmpty(data.sessionId)) {
                    storeSenderKeyMessageInDb(data.receiver, gson.toJson(data.msg), data.messageId, data.editCount)
                } else {
                    storeDirectSessionTransmissionEntity(data, true)
                }

            }
            sendAllMyUnsentPendingMessage()
            sendAllMyUnsentPendingGroupMessage()
        }catch (e: Exception){
            Timber.e("SendOrReceiveE2E\n %s", Log.getStackTraceString(e))
        }
    }

    /**
     * A null message is ignored. If the session id has no stored session, the message falls back
     * to the plain SendMessage table with the matching sender-key flag.
     */
    fun storeDirectSessionTransmissionEntity(data: WSSingleMessage?, isSenderKey: Boolean) {
        if (data == null) return

        CoroutineExecutor.ex {
            val sessionRepo = SessionRepo.get()
            val messageTransmissionRepo = MessageTransmissionRepo.get()
            val session = sessionRepo.getSessionInfo(data.sessionId)
            if (session == null) {
                if (isSenderKey) {
                    storeSenderKeyMessageInDb(data.receiver, gson.toJson(data.msg), data.messageId, data.editCount)
                }else{
                    storeTextMessageInDb(data.receiver, gson.toJson(data.msg), data.messageId, data.editCount)
                }
            } else {
                // Reuses the stored row for this message and session pair, or starts a fresh one,
                // so a re-sent message updates a row instead of adding a second one.
                var msgTransmissionEntity = messageTransmissionRepo.getDataByMessageIdAndSessionId(data.messageId, data.sessionId)
                        ?: MessageTransmission()
                // Skip when an equal or newer edit of this message is already stored
                if (data.editCount < 0 || msgTransmissionEntity.editCount < data.editCount) {
                    // Example: with a stored editCount of 2, an incoming 3 overwrites the row, an
                    // incoming 2 is skipped, and an incoming -1 is always written. A negative
                    // count bypasses the comparison.
                    msgTransmissionEntity.messageId = data.messageId
                    msgTransmissionEntity.sessionId = data.sessionId
                    msgTransmissionEntity.messageData = gson.toJson(data.msg)
                    // Marks the row pending and resets lastSentTime to 0, so the next send attempt
                    // treats it as never sent.
                    msgTransmissionEntity.isPending = true
                    msgTransmissionEntity.editCount = data.editCount
                    msgTransmissionEntity.lastSentTime = 0
                    msgTransmissionEntity.originalDestination = data.receiver
                    msgTransmissionEntity.isSenderKey = isSenderKey

                    messageTransmissionRepo.insert(msgTransmissionEntity)
                    sendAllMyUnsentPendingMessage()
                }
            }
        }
    }

    /**
     * Unlike the one-to-one paths, msg is stored as given, without Gson serialization, with the
     * group id taken from receiver.
     */
    fun sendGroupMessage(data: E2EGroupMessage) {
        storeGroupMessageInDb(data.receiver, data.msg, data.messageId, data.editCount, data.multicast)
        sendAllMyUnsentPendingMessage()
        sendAllMyUnsentPendingGroupMessage()
    }

    /**
     * Synchronized with the other store methods on this instance, so inserts from different
     * threads run one at a time.
     */
    @Synchronized
    internal fun storeTextMessageInDb(des: String, msg: String, msgId: String, editCount: Int) {
        val data = SendMessage()
        data.receiver = des
        data.message = msg
        data.message_id = msgId
        data.editCount = editCount
        data.isSessionAllocated = false
        data.isSenderKey = false
        SendMessageRepo.get().insert(data)
    }

    @Synchronized
    internal fun storeSenderKeyMessageInDb(des: String, msg: String, msgId: String, editCount: Int) {
        val data = SendMessage()
        data.receiver = des
        data.message = msg
        data.message_id = msgId
        data.editCount = editCount
        data.isSessionAllocated = false
        data.isSenderKey = true
        SendMessageRepo.get().insert(data)
    }

    @Synchronized
    private fun storeGroupMessageInDb(des: String, msg: String, messageId: String, editCount: Int, multicast : Int = 0) {
        val message = GroupMessage()
        message.groupId = des
        message.message = msg
        message.messageId = messageId
        message.editCount = editCount
        message.isPending = true
        message.multicast = multicast
        GroupMessageRepo.get().insert(message)
    }

    fun sendAllMyUnsentPendingMessage() {
    }

    /**
     * Asks the listener to resend this user's messages that were held for lack of a session before
     * running the pending-send routine.
     */
    fun sendAllMyUnsentPendingMessageOnSessionResponse(toUser: String) {
        callbacksE2E?.resendNoSessionMessages(toUser)
        sendAllMyUnsentPendingMessage()

    }



    @Synchronized
    private fun sendAllMyUnsentPendingGroupMessage() {
        Timber.tag("E2EJobs").d("SendOrReceiveE2E: sendAllMyUnsentPendingGroupMessage called: isThread Running?  " + groupMessageSenderJob.isRunning)
    }

    /**
     * Reads the own device id from UserDeviceRepo on first use and caches it in the companion
     * field. A stored value of -1 is read again on every call.
     */
    private fun getDeviceID(): Int {
        if (deviceId == -1) {
            deviceId = UserDeviceRepo.get().ownDeviceId
        }
        return deviceId
    }

    fun peekDeviceId(): Int {
        return getDeviceID()
    }

    @Synchronized
    fun decodeMessage(message: WSE2EReceivedMessage) {
        // Handing the work to CoroutineExecutor means the lock is held only while the task is
        // dispatched, not while the message is handled.
        CoroutineExecutor.ex { PersistentMessageRepo.handleReceivedMessage(message) }
    }

    @Synchronized
    fun decodeGroupMessage(message: WSE2EReceivedGroupMessage?) {
        // A null message still schedules a task, which then does nothing.
        CoroutineExecutor.ex {

            if (message != null) {
                PersistentGroupMessageRepo.handleReceivedGroupMessage(message)
            }
        }
    }

    /**
     * A notification that carries a message body is handled together with that body; one without
     * goes to the delivery-and-seen update.
     */
    fun setMessageDeliveryStatus(deliveryNotification: WSE2EMessageDeliveryNotification) {
        val message = deliveryNotification.message
        if (message != null) {
            callbacksE2E?.handleDeliveryWithMessage(deliveryNotification.messageId, message)
        } else {
            callbacksE2E?.updateE2EMessageDeliveryAndSeen(deliveryNotification)
        }
    }

    fun setMessagePending(sentMessageStatus: WSE2ESendMsgResponse?) {
        if (sentMessageStatus == null) return
        if (callbacksE2E == null) return
        // The 404 branch comes before the 400..599 range, so a 404 never reaches
        // handleMessageError. Any status outside these cases is ignored.
        if (sentMessageStatus.status == 200) {
            // On success the listener receives status code 103 for this message id. The
            // transmission row is then updated, and rows that are no longer pending are cleared in
            // the same task.
            callbacksE2E?.updateE2EMessageStatus(sentMessageStatus.messageId, 103)
            CoroutineExecutor.ex {
                MessageTransmissionRepo.get().updatePendingMessage(sentMessageStatus.messageId)
                MessageTransmissionRepo.get().clearNotPendingMessages()
            }
        } else if (sentMessageStatus.status == 404) {
            // Drop the stale session and its device info for this receiver
            CoroutineExecutor.ex {
                try {
                    val sessionRepo = SessionRepo.get()
                    val sessionIdStr = sentMessageStatus.sessionId.toString()
                    // The device id must be read from the session row before that row is deleted,
                    // since both the session record and device info deletes depend on it. An
                    // exception at any step ends the remaining deletes without logging.
                    val dId = sessionRepo.getSessionInfo(sessionIdStr).deviceId
                    SessionRecordRepo.get().deleteSession(sentMessageStatus.receiver, dId)
                    UserDeviceRepo.get().deleteDeviceInfo(dId)
                    sessionRepo.deleteSession(sessionIdStr)
                    MessageTransmissionRepo.get().deleteAllTransmissionBySession(sentMessageStatus.sessionId)
                } catch (e: Exception) {
                }
            }

        } else if (sentMessageStatus.status in 400..599) {
            callbacksE2E?.handleMessageError(sentMessageStatus)
        }
    }

    companion object {
        const val RECONNECT_MAX_WAIT_TIME_MS = 2500
        const val IM_MAX_WAIT_TIME_MS = 5000
        const val IM_MAX_WAIT_TIME_MS_FOR_GROUP = 10000

        @Volatile
        private var instance: E2EMessaging? = null
        private var deviceId = -1

        /**
         * Double-checked locking. The volatile field lets a caller skip the lock once an instance
         * exists, and the second check inside the lock stops two threads from each building one.
         */
        fun getInstance(): E2EMessaging =
            instance ?: synchronized(this) {
                instance ?: E2EMessaging().also { instance = it }
            }

    }
}
