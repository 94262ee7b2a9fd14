/*
 * Turns batches of IM history messages into HistoryEntry records, hands them to a shared
 * IMHistoryFetchingUtil, and then asks it to load them into the database. addHistoryMessage puts a
 * batch on a bounded queue and makes sure a ProcessorThread exists. Each thread takes a single
 * batch and converts its messages one by one: it decrypts end-to-end ones, splits multipart
 * markers and records multipart rows, and then ends. The handler is a lazily created singleton
 * whose constructor creates the shared fetching util. The SIP provider, the queue and the current
 * thread live in the companion object and are shared by all callers.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import android.text.TextUtils
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryEntry
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryMessage
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.signalling.sipUtil.Log
import java.nio.charset.Charset
import java.util.concurrent.ArrayBlockingQueue

/**
 * A class for fetching/receiving of the im history of sending and receiving messages.
 */
class IMHistoryResponseHandler private constructor() {
    /**
     * Set by startHistoryProcessor and cleared by stopHistoryProcessor, which returns early when
     * it is already false.
     */
    @Volatile private var running = false

    init {
        // Assigns the companion-level util, so it exists only once a handler has been built
        // through getHistoryHandler. Reading historyFetchingUtil before that throws
        // UninitializedPropertyAccessException.
        historyFetchingUtil = IMHistoryFetchingUtil()
    }

    /**
     * Sets the sip provider so that it can be accessed later.
     */
    fun setSipProvider(sipProvider: SIPProvider?) {
        // Kept in the companion so every ProcessorThread can use it for the own-sender check and
        // the final database load.
        Companion.sipProvider = sipProvider
    }

    /**
     * add the im history message into the queue to process them.
     */
    fun addHistoryMessage(messages: ArrayList<HistoryMessage>) {
         Log.i(TAG, "addHistoryMessage: count: " + messages.size)
        // add throws IllegalStateException when the queue already holds 1000 batches, and in that
        // case no processor is started.
        historyMessages.add(messages)
        startHistoryProcessor()
    }

    /**
     * Starts a background thread to processor the incoming sending and receiving messages.
     */
    @Synchronized
    private fun startHistoryProcessor() {
        running = true
        // A new thread starts only when none exists or the last one has finished. Otherwise the
        // live thread is interrupted rather than a second one being started.
        if (processorThread == null || !processorThread!!.isAlive) {
            processorThread = ProcessorThread()
            if (processorThread != null) {
                processorThread!!.start()
            }
        } else {
            if (processorThread != null) {
                processorThread!!.interrupt()
            }
        }
    }

    /**
     * Stops the background thread.
     */
    @Synchronized
    fun stopHistoryProcessor() {
        // Calling stop twice, or before any start, returns at once.
        if (!running) {
            return
        }
        running = false
        if (processorThread != null) {
            if (processorThread != null) {
                processorThread?.interrupt()
            }
            try {
                if (processorThread != null) {
                    // join blocks the caller until run returns. An interrupt of the caller while
                    // it waits is swallowed.
                    processorThread?.join()
                }
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * Background thread to process the message in the message queue.
     */

    class ProcessorThread : Thread() {
        override fun run() {
            try {
                // Blocks until a batch is available and takes exactly one. run returns after that
                // batch, so a later addHistoryMessage starts a fresh thread. An interrupt while
                // waiting lands in the outer catch.
                val messages: ArrayList<HistoryMessage> = historyMessages.take()
                Log.i(TAG, "ProcessorThread: count: " + messages.size)
                for (imHistoryMessage in messages) {
                    val (callID, multiPart, futureTimestamp, fromTag, e2e, groupID, _, content, sender, rcvr, timestamp, itelInfo, status, editCount, burnAfter) = imHistoryMessage
                    val imHistoryMainEntry = HistoryEntry()
                    imHistoryMainEntry.fromUser = sender
                    imHistoryMainEntry.toUser = rcvr
                    imHistoryMainEntry.message = content
                    imHistoryMainEntry.timestamp = timestamp
                    imHistoryMainEntry.status = status
                    // The numeric group ID is stored as its decimal string, for example 42 becomes
                    // "42" and 0 becomes "0".
                    imHistoryMainEntry.groupId = groupID.toString()
                    imHistoryMainEntry.callId = callID
                    // A null itelInfo becomes empty so the e2e marker check below cannot hit null.
                    imHistoryMainEntry.itelInfo = itelInfo ?: ""
                    imHistoryMainEntry.fromTag = fromTag
                    Log.i(TAG, "Handle e2e=1 : " + imHistoryMainEntry.itelInfo.contains("e2e=1"))
                    if (imHistoryMainEntry.itelInfo.contains("e2e=1")) {
                        // Status 4/5 and own e2e messages end processing of this batch
                        if (status == 4 || status == 5) {
                            Log.v(TAG, "status: " + status)
                            return
                        }
                        // sipProvider must be set before an e2e message arrives. Otherwise the !!
                        // throws, and the outer catch drops the rest of the batch and the database
                        // load.
                        if (sipProvider!!.getUserName() == sender) {
                            Log.v(TAG, "status: " + status)
                            return
                        }
                        // Group messages use the globally shared key and seed. If either is
                        // missing, the entry is stored with its content unchanged.
                        if (groupID > 0) {
                            if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null && itelInfo!!.contains("e2e=1")) {
                                Log.v(TAG, "Decrypt group e2e message")
                                val encryptedMessage = ByteArray(imHistoryMainEntry.message)
                                try {
                                    val decryptedMessageBytes = End2EndEncryption.decrypt(encryptedMessage.arr, E2ESharedVariables.privateKey, E2ESharedVariables.seed)
                                    imHistoryMainEntry.message = String(decryptedMessageBytes, Charset.forName("UTF-8"))
                                } catch (Ex: Exception) {
                                    // On any exception, decryption runs again and the bytes are
                                    // decoded with the platform default charset instead of UTF-8.
                                    // A second failure propagates to the outer catch and ends the
                                    // batch.
                                    Ex.printStackTrace()
                                    val decryptedMessageBytes = End2EndEncryption.decrypt(encryptedMessage.arr, E2ESharedVariables.privateKey, E2ESharedVariables.seed)
                                    imHistoryMainEntry.message = String(decryptedMessageBytes)
                                }
                            }
                        } else {
                            Log.v(TAG, "Decrypt single e2e message")
                            // The key holder is looked up through the database hook by the group
                            // ID string, the same string stored on the entry.
                            val mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().databaseHook
                                    .getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupID.toString())
                            if (mE2EPublicKeySeedAndPrivateKeyHolder.privateKey != null && mE2EPublicKeySeedAndPrivateKeyHolder.seed != null) {
                                val encryptedMessage = ByteArray(imHistoryMainEntry.message)
                                try {
                                    val decryptedMessageBytes = End2EndEncryption.decrypt(encryptedMessage.arr, mE2EPublicKeySeedAndPrivateKeyHolder.privateKey,
                                            mE2EPublicKeySeedAndPrivateKeyHolder.seed)
                                    imHistoryMainEntry.message = String(decryptedMessageBytes, Charset.forName("UTF-8"))
                                } catch (Ex: Exception) {
                                    Ex.printStackTrace()
                                    val decryptedMessageBytes = End2EndEncryption.decrypt(encryptedMessage.arr, mE2EPublicKeySeedAndPrivateKeyHolder.privateKey,
                                            mE2EPublicKeySeedAndPrivateKeyHolder.seed)
                                    imHistoryMainEntry.message = String(decryptedMessageBytes)
                                }
                            } else {
                                // No keys to decrypt with: skip this message
                                continue
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(multiPart)) {
                        Log.v(TAG, "Handling multipart")
                        // The marker is split on "/", so "2/3" gives multipart 2 and totalpart 3.
                        // A marker without "/" or with non-numeric parts throws, and the outer
                        // catch ends the batch.
                        val multiPartTemp = multiPart?.split("/")?.toTypedArray()
                        val partNo: String = multiPartTemp?.get(0).toString()
                        imHistoryMainEntry.multipart = partNo.toInt()
                        val partTotal: String = multiPartTemp?.get(1).toString()
                        imHistoryMainEntry.totalpart = partTotal.toInt()
                    }
                    imHistoryMainEntry.editCount = editCount
                    imHistoryMainEntry.futureTimestamp = futureTimestamp
                    imHistoryMainEntry.burnAfterInSecond = burnAfter
                    // Entries collect in the shared util until loadMainHistoryToDatabase runs
                    // after the whole batch.
                    historyFetchingUtil.addMainHistoryEntry(imHistoryMainEntry)
                    Log.v(TAG, "addMainHistoryEntry()")
                    // Only messages with a call ID get a multipart row, and that call ID is passed
                    // as both the caller ID and the local caller ID.
                    if (!TextUtils.isEmpty(callID)) {
                        MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(imHistoryMainEntry, callID))
                    }
                }

                // Runs once per batch, after all its messages. It is skipped when no provider is
                // set, and also when an early return above ended the batch.
                sipProvider?.let {
                    Log.v(TAG, "loadMainHistoryToDatabase()")
                    historyFetchingUtil.loadMainHistoryToDatabase(it)
                }
            } catch (e: Exception) {
                // Any exception stops the remaining messages and the load for this batch, and the
                // batch is not put back on the queue.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "IMHistoryResponseHandler"
        private var sipProvider: SIPProvider? = null
        private var historyHandler: IMHistoryResponseHandler? = null

        lateinit var historyFetchingUtil: IMHistoryFetchingUtil

        /**
         * Returns the instance of the IMHistoryResponseHandler.
         */
        fun getHistoryHandler(): IMHistoryResponseHandler? {
            // Double-checked creation: the lock is taken only while no instance exists, and the
            // inner check keeps two racing threads from each creating one.
            if (historyHandler == null) {

                    synchronized(IMHistoryResponseHandler::class.java) {
                        if (null == historyHandler) {
                            setHistoryHandler(IMHistoryResponseHandler())
                        }
                    }

            }
            return historyHandler
        }

        /**
         * A queue to hold the incoming/outgoing messages from im history API.
         */
        private val historyMessages = ArrayBlockingQueue<ArrayList<HistoryMessage>>(1000)
        /**
         * The most recently started thread, replaced whenever startHistoryProcessor finds it
         * finished.
         */
        private var processorThread: ProcessorThread? = null
        private fun setHistoryHandler(historyHandler: IMHistoryResponseHandler?) {
            Companion.historyHandler = historyHandler
        }

        private fun getMultipartMessage(imHistoryMainEntry: HistoryEntry, callIDLocal: String?): MultipartMessage {
            val mp = MultipartMessage()
            mp.setCallerID(imHistoryMainEntry.callId)
            mp.setCallerIDLocal(callIDLocal)
            // An empty group ID marks a one-to-one message keyed by the sender's number. Otherwise
            // the number is blank and the group ID is set.
            if (TextUtils.isEmpty(imHistoryMainEntry.groupId)) {
                mp.setNumber(imHistoryMainEntry.fromUser)
                mp.setGroupID("")
            } else {
                mp.setNumber("")
                mp.setGroupID(imHistoryMainEntry.groupId)
            }
            // A totalpart of 1 or less is recorded as part 1 of 1, while for example "2/3" keeps
            // part 2 of 3.
            if (imHistoryMainEntry.totalpart > 1) {
                mp.setMultipartNumber(imHistoryMainEntry.multipart)
                mp.setTotalParts(imHistoryMainEntry.totalpart)
            } else {
                mp.setMultipartNumber(1)
                mp.setTotalParts(1)
            }
            // Every history entry is marked decrypted and outgoing, including received messages
            // and e2e ones left undecrypted for lack of group keys.
            mp.setIsDeCrypted(1)
            mp.setIsOutgoing(1)
            mp.setDate(imHistoryMainEntry.timestamp)
            mp.setContent(imHistoryMainEntry.message)
            mp.setFromTag(imHistoryMainEntry.fromTag)
            return mp
        }
    }
}
