/*
 * A singleton Runnable drains persisted encrypted group messages in a coroutine loop. Each message
 * is decrypted with a libsignal GroupCipher backed by the sender key store, and the plaintext goes
 * to the E2E callbacks. The loop polls the repository every 500 ms and skips messages whose
 * timestamp is under five seconds old. It stops once the repository is empty and clears isRunning,
 * so a later run() can start it again. Every message that decodeGroupMessage handles is deleted
 * from the repository, whether decryption succeeds or fails. A missing session or an invalid
 * message triggers a throttled sender-key redistribution request to the sender.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import android.util.Base64
import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.PersistentGroupMessage
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentGroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVEGroupCipher
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMessageBody
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage
import com.elvalio.logger.Timber
import java.text.SimpleDateFormat
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import org.signal.libsignal.protocol.InvalidMessageException
import org.signal.libsignal.protocol.NoSessionException
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.groups.GroupCipher

class GroupMessageDecoderJob private constructor() : Runnable {
    /**
     * Set by run() and cleared by the loop when the repository is empty, so run() calls made while
     * a loop is alive return at once.
     */
    var isRunning = false
    val syncLock = Any()
    /**
     * Post-incremented for each run() that gets past both guards, so the first loop logs taskId 0;
     * it only tags log lines.
     */
    var taskNumber = 0L
    /**
     * Read by decodeGroupMessage: an entry equal to a message's editCount means that edit was
     * already handled, while a different editCount is decrypted again.
     */
    val messageDecryptedMap = ConcurrentHashMap<String, Int>()
    /**
     * Keyed "groupId_sender" and holding the time of the last first-time redistribution request
     * for that pair.
     */
    val redisRequestMap = ConcurrentHashMap<String, Long>()
    /**
     * Keyed by messageId and holding the time of the last retry request sent for that message.
     */
    val redisRequestMapMSGID = ConcurrentHashMap<String, Long>()
    val MIN_TRY_DIFF = 5000L

    override fun run() {
        if (isRunning) return
        isRunning = true

        if (WebSocketManager.getCurrentUserConfiguration() == null) return

        val currentTaskNumber = taskNumber++

        synchronized(syncLock) {
            CoroutineExecutor.ex {
                while (true) {
                    Timber.tag("E2EJobs").d("GroupMessageDecoderJob: taskId ${currentTaskNumber} CheckPoint ++ Time: ${getTime(System.currentTimeMillis())}")
                    
                    val msgList = PersistentGroupMessageRepo.getAllMessages()
                    if (msgList.isEmpty()) {
                        Timber.tag("E2EJobs").d("GroupMessageDecoderJob: No messages to decode, stopping")
                        isRunning = false
                        Timber.tag("E2EJobs").d("GroupMessageDecoderJob: taskId ${currentTaskNumber} CheckPoint -- Time: ${getTime(System.currentTimeMillis())} !!!")
                        break
                    }
                    
                    Timber.tag("E2EJobs").d("GroupMessageDecoderJob: Found ${msgList.size} messages to decode")
                    
                    msgList.forEach { message ->
                        // only messages that have waited at least five seconds are decoded
                        val tryAgain = System.currentTimeMillis() - message.timeStamp >= 5000L
                        if (!tryAgain) return@forEach
                        
                        Timber.tag("E2EJobs").d("GroupMessageDecoderJob: Decoding message: ${message.messageId} from ${message.fromUser} with session ${message.sessionId}")
                        
                        // The try time is recorded both in memory and in the repository before
                        // decoding starts.
                        message.lastTryTime = System.currentTimeMillis()
                        PersistentGroupMessageRepo.updateTime(message.messageId, System.currentTimeMillis())
                        decodeGroupMessage(message)
                    }
                    
                    Timber.tag("E2EJobs").d("GroupMessageDecoderJob: taskId ${currentTaskNumber} CheckPoint -- Time: ${getTime(System.currentTimeMillis())}")
                    // Messages skipped for being too young are looked at again on the next pass,
                    // half a second later.
                    delay(500)
                }
            }
        }
    }

    @Synchronized
    fun decodeGroupMessage(message: PersistentGroupMessage) {
        val messageId = message.messageId
        // The already-handled path still reports delivery and deletes the stored copy, so the
        // message is not decrypted twice.
        if (messageId.isNotEmpty() &&
            (messageDecryptedMap[messageId] == message.editCount)
        ) {
            Timber.tag("E2EJobs").d("GroupMessageDecoderJob: decodeGroupMessage: Message $messageId already decrypted, skipping")
            val instance = WebSocketManager.getManager()
            instance?.sendMessageDeliveredStatus(messageId, true, message.editCount, message.groupId.toLong())
            PersistentGroupMessageRepo.deleteMessage(message)
            return
        }

        val sender = message.fromUser
        val deviceId = message.deviceId
        val groupId = message.groupId.toString()

        try {
            // The cipher is keyed by sender name and deviceId, so the sender key for that device
            // must already be in the store.
            val e2EGroupCipher = REVEGroupCipher(GroupCipher(
                E2ESenderKeyStore(),
                SignalProtocolAddress(sender, deviceId)
            ))


            // msgData is Base64 without line wraps; String(decrypted) uses the platform default
            // charset.
            val decrypted = e2EGroupCipher.decrypt(Base64.decode(message.msgData, Base64.NO_WRAP))
            val finalMsg = String(decrypted)
            
            Timber.tag("E2EJobs").d("GroupMessageDecoderJob: decodeGroupMessage: Successfully decrypted message $messageId from $sender")
            
            val callbackE2E = E2EMessaging.getInstance().callbacksE2E
            callbackE2E?.onE2EGroupMessageReceived(sender, finalMsg, messageId, message.sessionId.toString(), deviceId, message.toUserInner, 1, message.editCount, message.groupId.toLong(), message.timeStamp, message.multicast)
            PersistentGroupMessageRepo.deleteMessage(message)
        } catch (e: Exception) {
            Timber.tag("E2EJobs").e(e, "GroupMessageDecoderJob: decodeGroupMessage: Decryption failed for message $messageId from $sender. Error: ${e.message}")
            // The ciphertext is deleted even on failure, so recovery depends on the sender
            // resending after redistribution, not on the queue.
            PersistentGroupMessageRepo.deleteMessage(message)
            
            // a missing or stale sender key is recoverable by asking the sender to redistribute it
            if (e is NoSessionException || e is InvalidMessageException) {
                requestSenderKeyRedistribution(groupId, sender, messageId)
                val callbackE2E = E2EMessaging.getInstance().callbacksE2E
                callbackE2E?.onE2EGroupMessageDecryptionFailed(sender, "Decrypting Message Please wait.", messageId, message.sessionId.toString(), deviceId, message.toUserInner, 1, message.editCount, message.groupId.toLong(), message.timeStamp)
            }
        }
    }

    /**
     * The pair timestamp is refreshed only by first-time requests. Inside the E2EMessaging window,
     * a retry is still allowed if that messageId was not retried in the last 5000 ms. Example:
     * with the pair stamped at t=0 and still in its window, failures of the same id at t=1000 and
     * t=3000 give one retry at 1000; the second is skipped because 2000 < 5000.
     */
    private fun requestSenderKeyRedistribution(groupId: String, sender: String, messageId: String?) {
        val tryId = "${groupId}_${sender}"
        val currentTime = System.currentTimeMillis()
        val lastTryTime = redisRequestMap[tryId] ?: 0L
        
        if (currentTime - lastTryTime < E2EMessaging.getInstance().MIN_TRY_DIFF) {
            val tryIdMsg = messageId ?: ""
            val lastTryTimeMSGID = redisRequestMapMSGID[tryIdMsg] ?: 0L
            if (currentTime - lastTryTimeMSGID < MIN_TRY_DIFF) {
                Timber.tag("E2EJobs").d("GroupMessageDecoderJob: requestSenderKeyRedistribution: Skipping redistribution for $tryId, requested recently.")
                return
            }
            Timber.tag("E2EJobs").d("GroupMessageDecoderJob: requestSenderKeyRedistribution: Retrying redistribution for $tryId, messageId: $messageId")
            // A null messageId is looked up under "" but never stored, so retries without an id
            // are not recorded.
            if (messageId != null) redisRequestMapMSGID[messageId] = currentTime
            sendRedisRequest(sender, groupId, messageId, true)
            return
        }

        Timber.tag("E2EJobs").d("GroupMessageDecoderJob: requestSenderKeyRedistribution: Requesting redistribution for $tryId, messageId: $messageId")
        redisRequestMap[tryId] = currentTime
        sendRedisRequest(sender, groupId, messageId, false)
    }

    private fun sendRedisRequest(sender: String, groupId: String, messageId: String?, isRetry: Boolean) {
        Timber.tag("E2EJobs").d("GroupMessageDecoderJob: sendRedisRequest: Sending redistribution request to $sender for group $groupId, messageId: $messageId, isRetry: $isRetry")
        val message = WSSingleMessage().apply {
            receiver = sender
            // A retry reuses the failed message's id with a "__REDIS" suffix. A first request gets
            // a fresh UUID with its dashes removed.
            this.messageId = if(isRetry) messageId + "__REDIS" else UUID.randomUUID().toString().replace("-", "")
            editCount = 0
            msg = WSMessageBody().apply {
                redisSenderKey = true
                this.groupId = groupId
                type = 5005
                // The inner body carries the undecryptable message's id, while the outer id
                // identifies the request itself.
                this.messageId = messageId
            }
        }
        E2EMessaging.getInstance().sendMessage(message)
    }

    fun getTime(t: Long?): String {
        // A new formatter is built on each call, so no instance is shared across threads. A null
        // time formats as the epoch in the default time zone.
        return SimpleDateFormat("dd:MM - HH:mm:ss").format(t ?: 0L)
    }

    companion object {
        @Volatile
        private var instance: GroupMessageDecoderJob? = null

        /**
         * Double-checked locking on the volatile field creates at most one instance even when
         * threads race.
         */
        fun getInstance(): GroupMessageDecoderJob {
            return instance ?: synchronized(this) {
                instance ?: GroupMessageDecoderJob().also { instance = it }
            }
        }
    }
}
