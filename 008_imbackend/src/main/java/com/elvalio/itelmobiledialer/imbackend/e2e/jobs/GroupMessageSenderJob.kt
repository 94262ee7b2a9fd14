/*
 * Encrypts pending group chat messages with the sender's Sender Key and sends them over the
 * WebSocket connection. The single shared instance's run() starts a coroutine loop. Each pass
 * reads pending messages from GroupMessageRepo, stamps each eligible one with a new sent time and
 * passes it to sendGroupMessage. The loop stops once the repo returns no pending messages.
 * sendGroupMessage builds a libsignal GroupCipher for the current user and device, encrypts with
 * the group's distribution ID, Base64-encodes the result and wraps it in a WebSocket DTO. This job
 * never clears a message's pending state itself, so the sent-time stamp is what throttles resends.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import android.util.Base64
import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage
import com.elvalio.itelmobiledialer.imbackend.database.repo.E2EGroupRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.GroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVEGroupCipher
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendGroupOrSessionMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData
import com.elvalio.logger.Timber
import java.text.SimpleDateFormat
import java.util.UUID
import kotlin.text.Charsets
import org.signal.libsignal.protocol.NoSessionException
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.groups.GroupCipher
import org.signal.libsignal.protocol.groups.state.SenderKeyStore

/**
 * E2E Encrypted messaging -
 * Encrypts pending Group Messages using Sender Keys then sends them via WebSocket
 */
class GroupMessageSenderJob private constructor() : Runnable {
    val syncLock = Object()

    companion object {
        // Double-checked locking: @Volatile makes the instance written inside synchronized visible
        // to threads that read it outside the lock.
        @Volatile private var instance: GroupMessageSenderJob? = null

        fun getInstance(): GroupMessageSenderJob {
            return instance ?: synchronized(this) {
                instance ?: GroupMessageSenderJob().also { instance = it }
            }
        }
    }

    /**
     * Set true only inside the coroutine loop and false when a pass finds nothing pending; run()
     * returns at once while it is true.
     */
    var isRunning = false

    override fun run() {
        if (isRunning) return

        // Without a current user configuration, no loop is started.
        val userConfig = WebSocketManager.currentUserConfiguration ?: return
        Timber.tag("E2EJobs").d("GroupMessageSenderJob started for user ${userConfig.username}")

        synchronized(syncLock) {
            CoroutineExecutor.ex {
                val GroupRepo = GroupMessageRepo.get()
                while (true) {
                    isRunning = true
                    // Captured once per pass, so every message in that pass is checked against the
                    // same instant.
                    val now = System.currentTimeMillis()

                    val groupMessages = GroupRepo.getPendingGroupMessages()
                    if (groupMessages.isEmpty()) {
                        Timber.tag("E2EJobs").d("GroupMessageSenderJob: No pending group messages, stopping")
                        isRunning = false
                        break
                    }
                    for (message in groupMessages) {
                        if (message == null) continue
                        // Resend a pending message at most once every 10 seconds
                        if ((now - (message.sentTime ?: 0L)) < 10000L) continue

                        val lastSentTime = message.sentTime ?: 0L

                        Timber.tag("E2EJobs").d("GroupMessageSenderJob: Processing Now : ${getTime(now)} - Last Sent Time: ${getTime(lastSentTime)} " +
                                "Sending group message: [${message.messageId}] to group: ${message.groupId}")
                        // The stamp is written before sending, so a send that fails is retried no
                        // sooner than 10 s later. For example, a message stamped at 1,000 ms is
                        // skipped on a pass at 5,000 ms (4,000 < 10,000) and resent on a pass at
                        // 11,000 ms. A null sentTime counts as 0, so a message never sent always
                        // qualifies.
                        GroupRepo.setMessageSentTime(message.messageId, System.currentTimeMillis())
                        sendGroupMessage(message)
                    }
                }
            }
        }
    }

    /**
     * Encrypts a Group Message using Sender Keys then sends it via WebSocket
     *
     * @param message Group Message
     */
    @Synchronized
    fun sendGroupMessage(message: GroupMessage) {
        val userConfig = WebSocketManager.currentUserConfiguration ?: return
        val deviceId = E2EMessaging.getInstance().peekDeviceId()

        // A non-positive value from peekDeviceId is treated as having no device ID, and nothing is
        // sent.
        if (deviceId <= 0) {
            Timber.tag("E2EJobs").w("GroupMessageSenderJob: Device ID not found")
            return
        }

        val groupRepo = E2EGroupRepo.get()
        val deviceRepo = UserDeviceRepo.get()
        val callbacksE2E = E2EMessaging.getInstance().callbacksE2E

        // A new cipher is built on every call over a fresh E2ESenderKeyStore, addressed by this
        // user's username and device ID.
        val groupCipher = REVEGroupCipher(
            GroupCipher(
                E2ESenderKeyStore() as SenderKeyStore,
                SignalProtocolAddress(userConfig.username, deviceId)
            )
        )

        try {
            // 1. Get distribution ID for this group
            val distributionIdStr = groupRepo.getDistributionId(message.groupId)
            if (distributionIdStr == null) {
                Timber.tag("E2EJobs").w("GroupMessageSenderJob: Distribution ID not found for group %s", message.groupId)
                return
            }
            // A malformed string makes fromString throw; the general Exception handler below
            // catches and logs it.
            val distributionId = UUID.fromString(distributionIdStr)

            // 2. Encrypt with Sender Key
            val plaintext = message.message.toByteArray(Charsets.UTF_8)
            val encryptedMessage = groupCipher.encrypt(distributionId, plaintext)
            val msgData = Base64.encode(encryptedMessage.serialize(), Base64.NO_WRAP)

            val wsMessage = WSE2ESendGroupOrSessionMessage()
            wsMessage.messageId = message.messageId
            // A non-numeric group ID is sent as -1 instead of aborting the send.
            wsMessage.groupId = try { message.groupId.toInt() } catch (e: Exception) { -1 }
            wsMessage.editCount = message.editCount
            wsMessage.sessionId = -1L

            val wsMessageData = WSE2EMessageData()
            // Multicast is copied only when it equals 1; any other value leaves the DTO field at
            // its default.
            if (message.multicast == 1) {
                wsMessageData.multicast = message.multicast
            }
            // Base64 output is plain ASCII, so decoding it as UTF-8 gives the same text.
            wsMessageData.msgData = String(msgData, Charsets.UTF_8)
            wsMessageData.deviceId = deviceRepo.ownDeviceId
            wsMessage.message = wsMessageData

            // A failing timestamp lookup does not block the send. The future-send time is set only
            // when it is positive.
            try {
                wsMessage.timeStamp = callbacksE2E?.getFileSendRequestTime(message.messageId) ?: 0L
                val futureSendTimeStamp = callbacksE2E?.getFutureSendRequestTime(message.messageId) ?: 0L
                if (futureSendTimeStamp > 0L) {
                    wsMessage.futureSendTimeStamp = futureSendTimeStamp
                }
            } catch (_: Exception) {
                // Ignore
            }

            // If there is no manager, nothing is sent; the message stays pending and becomes
            // eligible again 10 s after its stamp.
            WebSocketManager.getManager()?.sendMessage(wsMessage)

        } catch (e: NoSessionException) {
            // The group ID is passed to the callbacks so they can respond to the missing session.
            Timber.tag("E2EJobs").e(e, "libsignal NoSessionException for group %s", message.groupId)
            callbacksE2E?.onGroupNoSessionException(message.groupId)
        } catch (e: Exception) {
            Timber.tag("E2EJobs").e(e, "Failed to Send Group Message via websocket")
        }
    }

    fun getTime(time: Long?): String {
        // A new formatter is built on each call, and the pattern has no year. A null time formats
        // as the epoch.
        val simpleDateFormat = SimpleDateFormat("dd:MM - HH:mm:ss")
        return simpleDateFormat.format(time ?: 0L)
    }
}
