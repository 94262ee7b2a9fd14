/*
 * Runs a background loop that assigns pending outgoing messages to end-to-end sessions and queues
 * one transmission row per session. Each pass, under syncLock, reads unallocated messages from
 * SendMessageRepo, finds the receiver's devices in SessionRecordRepo and their sessions in
 * SessionRepo, then either asks SessionManagement for a new session or writes MessageTransmission
 * rows for the receiver's and the current user's own sessions. Passes repeat every 500 ms until no
 * unallocated messages remain; isRunning is then cleared so a later run() can start the loop
 * again. The single instance comes from getInstance.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import com.elvalio.itelmobiledialer.imbackend.CoroutineExecutor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.SessionManagement
import com.elvalio.logger.Timber
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay

class SessionAllocatorJob private constructor() : Runnable {
    /**
     * Set before the loop starts and cleared on both exit paths, so a run() call made while a loop
     * is active returns at once.
     */
    var isRunning = false
    val syncLock = Any()
    /**
     * Maps a receiver name to the epoch-millisecond time of its last create-session request; this
     * class only adds or overwrites entries.
     */
    val sessionRequestMap = ConcurrentHashMap<String, Long>()
    /**
     * Throttle window in milliseconds for repeated create-session requests to the same receiver.
     */
    val MAX_WAIT_TIME_FOR_SESSION_ALLOCATION = 3000L

    override fun run() {
        if (isRunning) return
        
        Timber.tag("E2EJobs").d("SessionAllocatorJob started")
        isRunning = true
        
        // The loop runs in a block that may suspend, since it calls delay.
        CoroutineExecutor.ex {
            val sendMessageRepo = SendMessageRepo.get()
            val sessionRepo = SessionRepo.get()
            val sessionRecordRepo = SessionRecordRepo.get()
            
            val userConfig = WebSocketManager.getCurrentUserConfiguration()
            // Without the current user's configuration their own devices cannot be looked up, so
            // the job stops and clears isRunning to allow a later start.
            if (userConfig == null) {
                Timber.tag("E2EJobs").w("SessionAllocatorJob: User configuration not found")
                isRunning = false
                return@ex
            }
            val transmissionRepo = MessageTransmissionRepo.get()

            while (true) {
                synchronized(syncLock) {
                    val allUnallocatedMessages = sendMessageRepo.getAllSessionUnallocatedMessages()
                    
                    // This is the normal end of the loop; every message has been allocated or
                    // skipped.
                    if (allUnallocatedMessages.isEmpty()) {
                        Timber.tag("E2EJobs").d("SessionAllocatorJob: No unallocated messages, stopping")
                        isRunning = false
                        return@ex
                    }

                    allUnallocatedMessages.forEach { messageWithUnallocatedSession ->
                        Timber.tag("E2EJobs").d("SessionAllocatorJob: Allocating session for message ${messageWithUnallocatedSession.message_id}")
                        
                        val receiverDevices = sessionRecordRepo.getDevicesOfReceiver(messageWithUnallocatedSession.receiver)
                        
                        if (receiverDevices.isNullOrEmpty()) {
                            Timber.tag("E2EJobs").d("SessionAllocatorJob: No devices found for ${messageWithUnallocatedSession.receiver}, requesting session")
                            
                            val lastRequestTime = sessionRequestMap[messageWithUnallocatedSession.receiver] ?: -1L
                            
                            // -1 means no request was ever made. Example: last request at 10000
                            // and now 12000 gives 2000 < 3000, so it is skipped; at 13500 the gap
                            // is 3500 and a new request goes out.
                            if (lastRequestTime != -1L && System.currentTimeMillis() - lastRequestTime < MAX_WAIT_TIME_FOR_SESSION_ALLOCATION) {
                                Timber.tag("E2EJobs").d("SessionAllocatorJob: Session request for ${messageWithUnallocatedSession.receiver} already made (${System.currentTimeMillis() - lastRequestTime}ms ago) recently, skipping")
                                return@forEach
                            }
                            
                            // setSessionAllocated is not called here, so the message is left
                            // unallocated.
                            SessionManagement.makeCreateSessionRequest(messageWithUnallocatedSession.receiver)
                            sessionRequestMap[messageWithUnallocatedSession.receiver] = System.currentTimeMillis()
                            return@forEach
                        }
                        
                        val sessions = mutableListOf<String>()
                        var hasSessions = 0
                        
                        receiverDevices.forEach { deviceId ->
                            val session = sessionRepo.getSessionInfo(messageWithUnallocatedSession.receiver, deviceId)
                            if (session != null) {
                                hasSessions += 1
                                sessions.add(session.sessionId)
                            }
                        }
                        
                        // Devices are recorded but none has a session; a separate block waits 1000
                        // ms, then for each device still without a session deletes its record,
                        // requests a session and refreshes the throttle time.
                        if (hasSessions <= 0 && receiverDevices.isNotEmpty()) {
                            Timber.tag("E2EJobs").e("SessionAllocatorJob: No sessions found for ${messageWithUnallocatedSession.receiver} even though devices (${receiverDevices}}) exist, requesting session")
                            
                            // After a short wait, drop device records that still have no session and request a new one
                            CoroutineExecutor.ex {
                                delay(1000)
                                receiverDevices.forEach { deviceId ->
                                    val session = sessionRepo.getSessionInfo(messageWithUnallocatedSession.receiver, deviceId)
                                    if (session == null) {
                                        sessionRecordRepo.deleteSession(messageWithUnallocatedSession.receiver, deviceId)
                                        SessionManagement.makeCreateSessionRequest(messageWithUnallocatedSession.receiver)
                                        sessionRequestMap[messageWithUnallocatedSession.receiver] = System.currentTimeMillis()
                                    }
                                }
                            }
                            return@forEach
                        }
                        
                        // Sessions of the current user's own devices are appended after the
                        // receiver's, so the message is queued for those too.
                        val selfDevices = sessionRecordRepo.getDevicesOfReceiver(userConfig.username)
                        selfDevices.forEach { deviceId ->
                            val session = sessionRepo.getSessionInfo(userConfig.username, deviceId)
                            if (session != null) {
                                sessions.add(session.sessionId)
                            }
                        }
                        
                        val messageId = messageWithUnallocatedSession.message_id
                        val messageEntry = sendMessageRepo.getMessageByMessageId(messageId)
                        // The message is marked allocated before its transmission rows are
                        // written.
                        sendMessageRepo.setSessionAllocated(messageId)
                        
                        sessions.forEach { sessionId ->
                            var transmissionEntry = transmissionRepo.getDataByMessageIdAndSessionId(messageId, sessionId)
                            if (transmissionEntry == null) {
                                transmissionEntry = MessageTransmission()
                            }
                            
                            // Skips a session whose row already carries this edit or a newer one.
                            // Example: message editCount 2 and row editCount 2 leaves the row
                            // alone; after an edit to 3 the row is rewritten and set pending
                            // again. A negative message editCount always rewrites.
                            if (messageEntry.editCount >= 0 && transmissionEntry.editCount >= messageEntry.editCount) {
                                return@forEach
                            }
                            
                            transmissionEntry.messageId = messageId
                            transmissionEntry.sessionId = sessionId
                            transmissionEntry.messageData = messageEntry.message
                            transmissionEntry.isPending = true
                            transmissionEntry.editCount = messageEntry.editCount
                            // A rewritten row starts with no recorded send time.
                            transmissionEntry.lastSentTime = 0L
                            transmissionEntry.originalDestination = messageEntry.receiver
                            transmissionEntry.isSenderKey = messageEntry.isSenderKey
                            
                            transmissionRepo.insert(transmissionEntry)
                        }
                    }
                }
                
                // The pause is outside synchronized, so syncLock is free between passes.
                delay(500)
            }
        }
    }

    companion object {
        @Volatile
        private var sharedInstance: SessionAllocatorJob? = null

        /**
         * Double-checked locking: the volatile field makes a published instance visible to the
         * unlocked first check, and the lock stops two threads from both creating one.
         */
        fun getInstance(): SessionAllocatorJob {
            if (sharedInstance == null) {
                synchronized(this) {
                    if (sharedInstance == null) {
                        sharedInstance = SessionAllocatorJob()
                    }
                }
            }
            return sharedInstance!!
        }
    }
}
