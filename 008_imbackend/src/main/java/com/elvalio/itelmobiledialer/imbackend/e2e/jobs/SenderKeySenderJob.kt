/*
 * Resends pending sender-key transmissions by encrypting each one with the one-to-one Signal
 * session of its stored session id and pushing it over the web socket. run raises isRunning and
 * launches one coroutine that holds syncLock while it loops over MessageTransmissionRepo's
 * sender-key pending list. Rows whose last attempt is at least 5 seconds old get a fresh
 * lastSentTime, saved before sendMessageUsingSessionId encrypts them and wraps them in a
 * WSE2ESendMessage. The loop stops only when that list is empty. A single shared instance comes
 * from getInstance.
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

class SenderKeySenderJob private constructor() : Runnable {

    /**
     * The coroutine holds this monitor for the entire drain, so loop bodies from two launches
     * cannot interleave.
     */
    val syncLock = Any()
    /**
     * While this is true, run returns at once. It is cleared only when the pending list is found
     * empty.
     */
    var isRunning = false

    override fun run() {
        if (isRunning) return

        Timber.tag("E2EJobs").d("SenderKeySenderJob started")

        // The flag is raised before the coroutine is launched, so a second run call made before
        // the loop begins already returns early.
        isRunning = true
        CoroutineExecutor.ex() {
            val transmissionRepo = MessageTransmissionRepo.get()

            synchronized(syncLock) {
                while (true) {
                    val currentTime = System.currentTimeMillis()

                    val msgTransmissionEntityList =
                        transmissionRepo.pendingSenderKeyMessagesForTransmission

                    if (msgTransmissionEntityList.isEmpty()) {
                        Timber.tag("E2EJobs").d("SenderKeySenderJob: No pending messages, stopping")
                        isRunning = false
                        break
                    }

                    // Resend only messages whose last attempt is at least 5 seconds old
                    for (data in msgTransmissionEntityList) {
                        // Example: with lastSentTime 20000, a currentTime of 24000 leaves a 4000
                        // gap and the row waits. At 25000 the gap reaches 5000 and the row is
                        // resent.
                        if (currentTime - data.lastSentTime >= 5000) {
                            Timber.tag("E2EJobs")
                                .d("SenderKeySenderJob: Sending message session: ${data.sessionId} OgDest: ${data.originalDestination} [${data.messageId}]")

                            Timber.tag("E2EJobs")
                                .d("SenderKeySenderJob: Sending sender key for message %s", data.messageId)
                            // The time is stored before encrypting, so a row whose send fails or
                            // returns early waits another 5 seconds before the next try.
                            data.lastSentTime = currentTime
                            transmissionRepo.update(data)

                            sendMessageUsingSessionId(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * The instance monitor used here is separate from syncLock.
     */
    @Synchronized
    fun sendMessageUsingSessionId(data: MessageTransmission) {
        val sessionRepo = SessionRepo.get()
        // A missing session returns without a log entry. The row stays in whatever pending state
        // the repository reports.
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
            // The sender-key marker is copied from the row and is not forced on. If the row is not
            // flagged, the field keeps its default.
            if (data.isSenderKey) {
                messageData.isSenderKey = 1
            }
            sendMessage.message = messageData

            try {
                val e2eMessaging = E2EMessaging.getInstance()
                val callbacksE2E = e2eMessaging.callbacksE2E
                // Failures while reading the callback times are ignored on purpose, so the send
                // goes ahead without those times.
                sendMessage.timeStamp = if (callbacksE2E != null) callbacksE2E.getFileSendRequestTime(data.messageId) else 0L
                val futureTime = e2eMessaging.callbacksE2E?.getFutureSendRequestTime(data.messageId) ?: 0L
                // The future send time is attached only when it is positive. A value of 0 means
                // none.
                if (futureTime > 0L) sendMessage.futureSendTimeStamp = futureTime
            } catch (e: Exception) {
            }

            val msg: WSE2ESendMessage = sendMessage

            // The session is marked as having sent before the socket call.
            if (!sessionInfo.hasSent_msg_yet) {
                sessionRepo.setFlagFirstMessageSent(data.sessionId)
            }
            // If getManager returns null, the send is skipped without an error.
            WebSocketManager.getManager()?.sendMessage(msg)
        } catch (e: Exception) {
            Timber.tag("E2EJobs")
                .e(e, "SenderKeySenderJob: Encryption Error for message %s", data.messageId)
            return
        }
    }

    companion object {
        // Singleton instance
        @Volatile
        private var instance: SenderKeySenderJob? = null

        fun getInstance(): SenderKeySenderJob {
            // The first check needs no lock. The second, inside the lock, stops two threads that
            // both saw null from creating two instances.
            return instance ?: synchronized(this) {
                instance ?: SenderKeySenderJob().also { instance = it }
            }
        }
    }
}
