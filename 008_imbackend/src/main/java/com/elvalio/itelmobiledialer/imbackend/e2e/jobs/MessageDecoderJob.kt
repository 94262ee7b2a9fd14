/*
 * Polls the stored queue of incoming encrypted messages, decrypts each one with a Signal protocol
 * session cipher and hands the plaintext to the E2E callbacks. run starts one loop that reads
 * every pending message every 500 ms, picks those stored at least 5 seconds ago and passes each to
 * decodeMessage. The loop stops once the store is empty. decodeMessage creates a session record if
 * one is missing and tries pre-key decryption, then normal message decryption. On a general
 * failure it marks the session for reset and calls decodeMessageSecondAttempt. Both paths report
 * delivery status through WebSocketManager, and messageDecryptedMap drops repeats by remembering
 * decrypted edit counts.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import android.util.Base64
import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentMessage
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.SessionManagement
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVESessionCipher
import com.elvalio.itelmobiledialer.websocket.MessageTypes
import com.elvalio.logger.Timber
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import org.signal.libsignal.protocol.DuplicateMessageException
import org.signal.libsignal.protocol.InvalidMessageException
import org.signal.libsignal.protocol.SessionCipher
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.message.PreKeySignalMessage
import org.signal.libsignal.protocol.message.SignalMessage

/**
 * The private constructor means instances come only from the companion's instance property, so all
 * callers share isRunning, taskNumber and messageDecryptedMap.
 */
class MessageDecoderJob private constructor() : Runnable {
    /**
     * Set when run starts a loop and cleared when the loop finds no stored messages; while it is
     * true, further run calls return at once.
     */
    var isRunning: Boolean = false
    val syncLock = Any()
    /**
     * Counter used only to tag the log lines of each loop started by run.
     */
    var taskNumber: Long = 0L
    /**
     * Maps a message id to the highest edit count decrypted, or hit as a duplicate, for it;
     * decodeMessage skips a message whose edit count equals the stored value.
     */
    val messageDecryptedMap = ConcurrentHashMap<String, Int>()

    override fun run() {
        if (this.isRunning) {
            return
        }

        this.isRunning = true

        // Without a current user configuration no loop is started.
        if (WebSocketManager.currentUserConfiguration == null) {
            return
        }

        val taskId = taskNumber
        taskNumber++

        synchronized(syncLock) {
            // The polling loop runs inside the block passed to CoroutineExecutor.ex; syncLock is
            // held around that call.
            CoroutineExecutor.ex {
                while (true) {
                    Timber.tag("E2EJobs").d("MessageDecoderJob: taskId ${taskId} CheckPoint ++ Time: ${getTime(System.currentTimeMillis())}")
                    // Each pass rereads the whole store, so messages deleted by decodeMessage drop
                    // out and anything left behind is tried again on the next pass.
                    val messages = PersistentMessageRepo.getAllMessages()
                    // An empty store is the only exit from the loop, and this is where isRunning
                    // is cleared so a later run call can start a new loop.
                    if (messages.isEmpty()) {
                        Timber.tag("E2EJobs").d("MessageDecoderJob: No messages to decode, stopping")
                        this.isRunning = false
                        Timber.tag("E2EJobs").d("MessageDecoderJob: taskId ${taskId} CheckPoint -- Time: ${getTime(System.currentTimeMillis())} !!!")
                        break
                    }

                    Timber.tag("E2EJobs").d("MessageDecoderJob: Found ${messages.size} messages to decode")

                    messages.forEach { message ->
                        if (System.currentTimeMillis() - message.timeStamp >= 5000L) {  // only messages stored at least 5 seconds ago
                            Timber.tag("E2EJobs").d("MessageDecoderJob: Decoding message: ${message.messageId} from ${message.fromUser} with session ${message.sessionId}")
                            // The retry time is recorded on the in-memory object and in the store
                            // before decryption starts.
                            message.lastTryTime = System.currentTimeMillis()
                            PersistentMessageRepo.updateTime(message.messageId, System.currentTimeMillis())
                            decodeMessage(message)
                        }
                    }

                    Timber.tag("E2EJobs").d("MessageDecoderJob: taskId ${taskId} CheckPoint -- Time: ${getTime(System.currentTimeMillis())}")

                    // Suspends 500 ms between passes, so a message that is not yet old enough is
                    // checked again on every pass.
                    delay(500L)
                }
            }
        }
    }

    /**
     * Locks on the singleton, so only one message is decrypted at a time even if several loops
     * call in.
     */
    @Synchronized
    private fun decodeMessage(message: PersistentMessage) {
        val messageId = message.messageId
        if (messageId.isNotEmpty()) {
            // If this exact edit was already decrypted, a delivered status with -1L is sent, the
            // row is removed and nothing is decrypted; a different count, e.g. 2 after 1 was
            // stored, goes on to decryption.
            val editCount = messageDecryptedMap[messageId]
            if (editCount != null && editCount == message.editCount) {
                Timber.tag("E2EJobs").d("MessageDecoderJob: Message ${messageId} already decrypted for edit count ${message.editCount}, skipping")
                try {
                    WebSocketManager.getManager()?.sendMessageDeliveredStatus(messageId, true, message.editCount, -1L)
                } catch(e: Exception) {
                    Timber.tag("E2EJobs").e(e, "MessageDecoderJob: Error sending delivered status for already decrypted message")
                }
                PersistentMessageRepo.deleteMessage(message)
                return
            }
        }

        try {
            // Delivered status is sent with an empty string before decryption; the failure paths
            // below send it again with the failure text.
            WebSocketManager.getManager()?.sendMessageDeliveredStatus(messageId, true, message.editCount, "")
            var decodedMessage: ByteArray? = null

            val sessionId = message.sessionId.toString()
            val receiverId = message.fromUser
            val deviceId = message.deviceId
            val repo = SessionRepo.get()

            var sessionEntity: SessionEntity? = repo.getSessionInfo(sessionId)

            // With no row for this session id, any row for the same sender and device under
            // another session id is deleted. A new row marked received-but-not-sent is inserted,
            // and a create-session request is made for the sender.
            if (sessionEntity == null) {
                Timber.tag("E2EJobs").d("MessageDecoderJob: Session entity null for sessionId: ${sessionId}, checking for sender/deviceId match")
                val existingSession = repo.getSessionInfo(receiverId, deviceId)
                if (existingSession != null) {
                    Timber.tag("E2EJobs").d("MessageDecoderJob: Found existing session for ${receiverId}:${deviceId} (sessionId: ${existingSession.sessionId}), deleting it")
                    repo.deleteSession(existingSession.sessionId)
                }

                sessionEntity = SessionEntity().apply {
                    this.receiverId = receiverId
                    this.sessionId = sessionId
                    this.deviceId = deviceId
                    this.hasReceived_msg_yet = true
                    this.hasSent_msg_yet = false
                }
                repo.insertSessionInfo(sessionEntity)
                SessionManagement.makeCreateSessionRequest(receiverId)
            } else {
                Timber.tag("E2EJobs").d("MessageDecoderJob: Session entity found for sessionId: ${sessionId}")
            }

            // The cipher is keyed by sender and device id, not by session id, and uses the shared
            // signalProtocolStore.
            val signalProtocolAddress = SignalProtocolAddress(receiverId, deviceId)
            val sessionCipher = REVESessionCipher(
                SessionCipher(SessionManagement.signalProtocolStore, signalProtocolAddress)
            )
            // msgData holds unwrapped Base64 text; a decoding error here is caught by the general
            // catch at the end of this method.
            val msdData = Base64.decode(message.msgData, Base64.NO_WRAP)

            var finalDecodedMessage: String? = null
            try {
                // Until this device has sent on the session, the data is first read as a pre-key
                // message and reread as a normal SignalMessage only on InvalidMessageException.
                // Once hasSent_msg_yet is true, only the normal form is tried.
                if (!sessionEntity.hasSent_msg_yet) {
                    Timber.tag("E2EJobs").d("MessageDecoderJob: Attempting decryption (hasSent_msg_yet=false)")
                    try {
                        Timber.tag("E2EJobs").d("MessageDecoderJob: Trying PreKeySignalMessage")
                        decodedMessage = sessionCipher.decrypt(PreKeySignalMessage(msdData))
                        finalDecodedMessage = String(decodedMessage, charset("UTF-8"))
                    } catch (e: InvalidMessageException) {
                        Timber.tag("E2EJobs").w("MessageDecoderJob: PreKeySignalMessage failed, trying SignalMessage")
                        decodedMessage = sessionCipher.decrypt(SignalMessage(msdData))
                        finalDecodedMessage = String(decodedMessage, charset("UTF-8"))
                    }
                } else {
                    Timber.tag("E2EJobs").d("MessageDecoderJob: Attempting SignalMessage decryption (hasSent_msg_yet=true)")
                    decodedMessage = sessionCipher.decrypt(SignalMessage(msdData))
                    finalDecodedMessage = String(decodedMessage, charset("UTF-8"))
                }
            } catch (e: DuplicateMessageException) {
                // A duplicate counts as handled: the row is deleted and its edit count recorded so
                // a repeat is skipped at the top. Failure status is then sent.
                onFailedDecryption(message, e)
                messageDecryptedMap[messageId] = message.editCount
                WebSocketManager.getManager()?.sendMessageDeliveredStatus(messageId, true, message.editCount, MessageTypes.DeliveryMessage.Failure.text)
                return
            } catch (e: Exception) {
                Timber.tag("E2EJobs").e(e, "MessageDecoderJob: Decryption failed for messageId: $messageId, sessionId: $sessionId. Resetting session.")
                // Any other decryption error marks the session as reset and passes the message to
                // decodeMessageSecondAttempt, which deletes or rewrites the stored row.
                repo.setSessionReset(sessionId)
                decodeMessageSecondAttempt(message)
                return
            }

            Timber.tag("E2EJobs").d("MessageDecoderJob: Successfully decrypted messageId: $messageId")
            // The row is deleted before the callback, so an exception from the callback reaches
            // the general catch below, which sends failure status.
            PersistentMessageRepo.deleteMessage(message)
            // finalDecodedMessage is set on every path that reaches here, so the non-null
            // assertion holds.
            onSuccessFullDecryption(sessionId, messageId, message.editCount, finalDecodedMessage!!)
            E2EMessaging.getInstance().callbacksE2E?.onE2EMessageReceived(receiverId, finalDecodedMessage, messageId, sessionId, deviceId, message.toUserInner, 1, message.editCount, message.timeStamp)
        } catch (e: DuplicateMessageException) {
            Timber.tag("E2EJobs").w(e, "MessageDecoderJob: DuplicateMessageException for messageId: $messageId")
            onFailedDecryption(message, e)
            WebSocketManager.getManager()?.sendMessageDeliveredStatus(messageId, true, message.editCount, MessageTypes.DeliveryMessage.Failure.text)
        } catch (e: Exception) {
            Timber.tag("E2EJobs").e(e, "MessageDecoderJob: Error decoding messageId: $messageId")
            onFailedDecryption(message, e)
            WebSocketManager.getManager()?.sendMessageDeliveredStatus(messageId, true, message.editCount, MessageTypes.DeliveryMessage.Failure.text)
        }
    }

    /**
     * Repeats the session lookup and creation of decodeMessage without deleting a conflicting
     * sender/device row. It tries only the one message form chosen by hasSent_msg_yet, with no
     * fallback. The shown code calls it only from decodeMessage, under that method's lock.
     */
    fun decodeMessageSecondAttempt(message: PersistentMessage) {
        try {
            var decodedMessage: ByteArray? = null
            val sessionId = message.sessionId.toString()
            val receiverId = message.fromUser
            val deviceId = message.deviceId
            val repo = SessionRepo.get()

            var sessionEntity: SessionEntity? = repo.getSessionInfo(sessionId)

            if (sessionEntity == null) {
                sessionEntity = SessionEntity()
                sessionEntity.receiverId = receiverId
                sessionEntity.sessionId = sessionId
                sessionEntity.deviceId = deviceId
                sessionEntity.hasReceived_msg_yet = true
                sessionEntity.hasSent_msg_yet = false
                repo.insertSessionInfo(sessionEntity)
                SessionManagement.makeCreateSessionRequest(receiverId)
            }

            val signalProtocolAddress = SignalProtocolAddress(receiverId, deviceId)
            val sessionCipher = REVESessionCipher(
                SessionCipher(SessionManagement.signalProtocolStore, signalProtocolAddress)
            )
            val msdData = Base64.decode(message.msgData, Base64.NO_WRAP)
            // If decryption fails again, the session is marked reset once more and the row is
            // deleted, and this branch sends no failure status.
            decodedMessage = try {
                if (!sessionEntity.hasSent_msg_yet) {
                    sessionCipher.decrypt(PreKeySignalMessage(msdData))
                } else {
                    sessionCipher.decrypt(SignalMessage(msdData))
                }
            } catch (e: Exception) {
                repo.setSessionReset(sessionId)
                PersistentMessageRepo.deleteMessage(message)
                onFailedDecryption(message, e)
                return
            }

            if (decodedMessage == null) {
                return
            }

            PersistentMessageRepo.updateMessage(message)
            // On success the edit count is recorded and the plaintext goes to the E2E callback, as
            // in decodeMessage.
            onSuccessFullDecryption(sessionId, message.messageId, message.editCount, String(decodedMessage, charset("UTF-8")))
            E2EMessaging.getInstance().callbacksE2E?.onE2EMessageReceived(receiverId, String(decodedMessage, charset("UTF-8")), message.messageId, sessionId, deviceId, message.toUserInner, 1, message.editCount, message.timeStamp)
        } catch (e: Exception) {
            onFailedDecryption(message, e)
            WebSocketManager.getManager()?.sendMessageDeliveredStatus(message.messageId, true, message.editCount, MessageTypes.DeliveryMessage.Failure.text)
        }
    }

    /**
     * Marks the session as having received a message and raises the recorded edit count for the
     * id, never lowering it. With 3 stored, editCount 2 leaves 3, and with no entry the
     * Int.MIN_VALUE default lets any count, e.g. 0, be stored. A null id skips its step.
     */
    private fun onSuccessFullDecryption(sessionId: String?, messageId: String?, editCount: Int, finalMsg: String) {
        Timber.tag("E2EJobs").d("MessageDecoderJob: Successfully decrypted message sessionId $sessionId messageId $messageId")
        sessionId?.let { SessionRepo.get().setReceivedSession(it) }
        messageId?.let { id ->
            val processedMessage = messageDecryptedMap[id] ?: Int.MIN_VALUE
            if (processedMessage < editCount) {
                messageDecryptedMap[id] = editCount
            }
        }
    }

    /**
     * Logs and removes the message from the store; the default exception serves only the log call.
     */
    private fun onFailedDecryption(message: PersistentMessage, exception: Exception = Exception()) {
        Timber.tag("E2EJobs").e(exception, "MessageDecoderJob: Failed to decrypt messageId ${message.messageId} sessionId ${message.sessionId} ")
        PersistentMessageRepo.deleteMessage(message)
    }

    /**
     * Formats a millisecond time for log lines as day:month - hour:minute:second in the default
     * locale and time zone; null formats as the epoch.
     */
    fun getTime(time: Long?): String {
        return SimpleDateFormat("dd:MM - HH:mm:ss").format(time ?: 0L)
    }

    companion object {
        @Volatile
        private var INSTANCE: MessageDecoderJob? = null

        /**
         * Double-checked locking: the volatile INSTANCE is read without a lock and, only when
         * null, checked again under the companion's lock before one instance is created.
         */
        val instance: MessageDecoderJob
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: MessageDecoderJob().also {
                    INSTANCE = it
                }
            }
    }
}
