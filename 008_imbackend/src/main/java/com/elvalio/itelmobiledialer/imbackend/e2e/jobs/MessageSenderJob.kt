/*
 * Sends pending end-to-end messages by encrypting each one with the Signal session stored for it
 * and pushing the result over the web socket. run starts one background loop, guarded by isRunning
 * and syncLock. Each pass re-reads the pending list from MessageTransmissionRepo and sends the
 * rows whose last attempt is at least 5 seconds old. For each row it first stamps and saves
 * lastSentTime, then sendMessageUsingSessionId builds a WSE2ESendMessage for the session's
 * receiver device. The loop ends only when the repository returns an empty pending list.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import android.util.Base64
import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.SessionManagement
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVESessionCipher
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData
import com.elvalio.logger.Timber
import org.signal.libsignal.protocol.SessionCipher
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.message.CiphertextMessage

class MessageSenderJob private constructor() : Runnable {
    /**
     * The whole send loop holds this monitor, so only one loop body runs at a time even if two
     * coroutines are launched.
     */
    val syncLock = Any()

    /**
     * This flag is raised inside the loop and cleared only when the pending list comes back empty.
     * While it is true, run returns at once.
     */
    var isRunning = false

    override fun run() {
        if (isRunning) {
            return
        }

        Timber.tag("E2EJobs").d("MessageSenderJob started")

        CoroutineExecutor.ex() {
            val transmissionRepo = MessageTransmissionRepo.get()
            synchronized(syncLock) {
                // Each pass queries the list again. Rows younger than 5 seconds are skipped and
                // picked up on a later pass, so the loop keeps cycling until no row is pending.
                while (true) {
                    isRunning = true

                    val currentTime = System.currentTimeMillis()

                    val msgTransmissionEntityList = transmissionRepo.pendingMessagesNoConstraints

                    if (msgTransmissionEntityList.isEmpty()) {
                        Timber.tag("E2EJobs").d("MessageSenderJob: No pending messages, stopping")
                        isRunning = false
                        break
                    }

                    // Resend only messages whose last attempt is at least 5 seconds old
                    for (data in msgTransmissionEntityList) {
                        // Example: with lastSentTime 1000, a currentTime of 5999 gives 4999 and
                        // the row is skipped. At 6000 the gap is 5000 and the row is sent.
                        if (currentTime - data.lastSentTime >= 5000) {
                            Timber.tag("E2EJobs")
                                .d("MessageSenderJob: Sending message session: ${data.sessionId} OgDest: ${data.originalDestination} [${data.messageId}]")
                            // The attempt time is saved before sending. A send that fails or
                            // returns early is tried again no sooner than 5 seconds later, as long
                            // as the row is still listed as pending.
                            data.lastSentTime = currentTime
                            transmissionRepo.update(data)

                            sendMessageUsingSessionId(data)
                        }
                    }
                }
            }
        }
    }


    @Synchronized
    fun sendMessageUsingSessionId(data: MessageTransmission) {
        val sessionRepo = SessionRepo.get()
        // An unknown session id returns without sending and without logging.
        val sessionInfo = sessionRepo.getSessionInfo(data.sessionId) ?: return
        val cipher = REVESessionCipher(
            SessionCipher(
                SessionManagement.signalProtocolStore,
                SignalProtocolAddress(sessionInfo.receiverId, sessionInfo.deviceId)
            )
        )

        var encryptedText: String?

        try {
            // encrypt
            val encMsg: CiphertextMessage =
                cipher.encrypt(data.messageData.toByteArray(Charsets.UTF_8)) ?: return

            encryptedText = Base64.encodeToString(encMsg.serialize(), Base64.NO_WRAP)
            val sendMessage = WSE2ESendMessage()
            sendMessage.messageId = data.messageId
            sendMessage.sessionId = data.sessionId.toLong()
            sendMessage.toUser = sessionInfo.receiverId
            sendMessage.editCount = data.editCount
            val messageData = WSE2EMessageData()
            messageData.msgData = encryptedText
            messageData.toUser = data.originalDestination
            messageData.deviceId = UserDeviceRepo.get().ownDeviceId
            if (data.isSenderKey) {
                messageData.isSenderKey = 1
            }
            sendMessage.message = messageData

            try {
                val e2eMessaging = E2EMessaging.getInstance()
                val callbacksE2E = e2eMessaging.callbacksE2E
                // The two send times come from optional callbacks. Any exception here is swallowed
                // so the message still goes out, with those fields left unset.
                sendMessage.timeStamp = if (callbacksE2E != null) callbacksE2E.getFileSendRequestTime(data.messageId) else 0L
                val futureTime = e2eMessaging.callbacksE2E?.getFutureSendRequestTime(data.messageId) ?: 0L
                if (futureTime > 0L) sendMessage.futureSendTimeStamp = futureTime
            } catch (e: Exception) {
            }

            val msg: WSE2ESendMessage = sendMessage

            // The first-sent flag is written before the socket send, even when no manager is
            // available.
            if (!sessionInfo.hasSent_msg_yet) {
                sessionRepo.setFlagFirstMessageSent(data.sessionId)
            }
            // With no manager, nothing is sent and no error is raised.
            WebSocketManager.getManager()?.sendMessage(msg)
        } catch (e: Exception) {
            Timber.tag("E2EJobs")
                .e(e, "MessageSenderJob: Encryption Error for message %s", data.messageId)
            return
        }
    }

    companion object {
        // Singleton instance
        @Volatile
        private var instance: MessageSenderJob? = null

        /**
         * The volatile field is read without locking, and the lock is taken only while no instance
         * exists yet.
         */
        fun getInstance(): MessageSenderJob {
            return instance ?: synchronized(this) {
                instance ?: MessageSenderJob().also { instance = it }
            }
        }
    }
}
