/*
 * Turns a batch of fetched chat history into stored message entries: addHistoryMessage records the
 * local username and hands the batch to Executor.ex, and processHistoryMessage then walks it in
 * order. Each message is first checked against the listener held in
 * WebSocketManager.imHistoryFetchListener, and messages it already knows only get a
 * delivery-status update. New ones are copied into a HistoryEntry, decrypted when flagged e2e, and
 * converted by historyFetchingUtil into one-to-one or group entries, and both collected lists go
 * back to the same listener at the end. The class is a lazily created singleton reached through
 * historyHandler.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.Executor
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.HistoryEntry
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.HistoryMessage
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.logger.Timber
import java.util.concurrent.ArrayBlockingQueue

class IMHistoryResponseHandler private constructor() {

    private var username = ""

    /**
     * True only when the whole number matches: digits, an underscore, then groups of two, two and
     * four digits joined by hyphens, then three two-digit groups joined by colons. A partial match
     * is not enough because matches is used. The regex is rebuilt on every call.
     */
    private fun isDeletedUser(number: String): Boolean {
        val deletedNumberRegex = "[\\d]+_[\\d]{2}\\-[\\d]{2}\\-[\\d]{4}:[\\d]{2}:[\\d]{2}:[\\d]{2}".toRegex()
        return deletedNumberRegex.matches(number)
    }

    /**
     * Stores username in the shared field before the batch is handed on, because
     * processHistoryMessage reads it for each message to tell outgoing from incoming.
     */
    fun addHistoryMessage(messages: ArrayList<HistoryMessage>, username: String, isFromMainHistory: Boolean) {
        this.username = username
        Timber.tag(TAG).i("addHistoryMessage: count: ${messages.size}")

        Executor.ex {
            processHistoryMessage(messages, isFromMainHistory)
        }
    }

    /**
     * Maps the server status to the delivery value applied to messages that are already stored.
     * For example, status 1 or 2 gives 200, 4 or 5 gives 3210, and 8 or any other unlisted value
     * falls through to 0.
     */
    private fun getDeliveryStatus(status: Int): Short {
        var deliveryStatus: Short
        when (status) {
            0 -> deliveryStatus = 100
            1, 2 -> deliveryStatus = 200
            3 -> deliveryStatus = 404
            4, 5 -> deliveryStatus = 3210
            6 -> deliveryStatus = 2
            7 -> deliveryStatus = 7347
            9 -> deliveryStatus = 4137
            else -> {
                deliveryStatus = 0
            }
        }
        return deliveryStatus
    }


    private fun processHistoryMessage(
        historyMessages: ArrayList<HistoryMessage>,
        isFromMainHistory: Boolean
    ) {
        Timber.tag(TAG).i("HistoryFetchTest : before Processing " + historyMessages.size)
        var messageEntryList = ArrayList<MessageEntry>()
        var messageEntryListForGroup = ArrayList<MessageEntry>()
        Timber.tag(TAG).i("ProcessorThread: count: ${historyMessages.size}")
        for (historyMessage in historyMessages) {
            // Destructuring is positional, so these names bind by the component order of
            // HistoryMessage; the underscores skip fields that are not used here.
            val (callId, _, sendFutureTime, fromTag, _, groupId, _, content, sender, rcvr, time, itelInfo, status, editCount, burnAfter) =
                historyMessage

            if (isFromMainHistory) {
                // The conversation partner is whoever is not the local user, so outgoing messages
                // are checked by receiver and incoming ones by sender.
                val user = if (sender == username) rcvr else sender

                if (WebSocketManager.imHistoryFetchListener!!
                        .alreadyGotFromMainHistory(time, groupId, user)
                )
                    continue
            }

            // Known messages are not rebuilt: only their delivery status is refreshed, and an
            // editCount of -1 also marks them as deleted.
            if (WebSocketManager.imHistoryFetchListener!!
                    .isMessageAlreadyInDb(callId)
            ) {
                val deliveryValue = getDeliveryStatus(status)
                WebSocketManager
                    .imHistoryFetchListener!!
                    .updateDeliveryStatus(callId, deliveryValue)

                if (editCount == -1) {
                    WebSocketManager.imHistoryFetchListener!!.markAsDeleted(callId)
                }

                continue
            }

            // An exception while building one entry is printed and drops only that message; the
            // loop then continues with the next one.
            try {
                val imHistory = HistoryEntry()
                imHistory.fromUser = sender
                imHistory.toUser = rcvr
                imHistory.message = content
                imHistory.timestamp = time
                imHistory.status = status
                imHistory.groupId = groupId.toString()
                imHistory.callId = callId
                imHistory.itelInfo = itelInfo ?: ""
                imHistory.fromTag = fromTag

                // A deleted account on either side stops processing of the remaining messages
                if (isDeletedUser(sender) || isDeletedUser(rcvr)) {
                    break
                }
                Timber.tag(TAG).i("Handle e2e=1 : ${imHistory.itelInfo.contains("e2e=1")}")
                // Encrypted messages from others are decrypted through the group path when groupId
                // is positive, otherwise through the one-to-one path. The decrypted text replaces
                // message before conversion.
                if (imHistory.itelInfo.contains("e2e=1")) {
                    if (status == 4 || status == 5 || sender == username) {
                        Timber.tag(TAG).i("status: $status")
                        return
                    } else {

                        if (groupId > 0) {
                            Timber.tag(TAG).i("Decrypt group e2e message")
                            imHistory.message =
                                WebSocketManager.imHistoryFetchListener!!.getDecryptedMessageForGroup(imHistory.message, groupId.toString())
                        } else {
                            Timber.tag(TAG).i("Decrypt single e2e message")
                            imHistory.message =
                                WebSocketManager.imHistoryFetchListener!!.getDecryptedMessageForUser(imHistory.message)
                        }
                    }
                }

                imHistory.editCount = editCount
                // Only a send time still ahead of the clock is kept as futureTimestamp; past or
                // zero values leave it unset.
                if (sendFutureTime > System.currentTimeMillis()) {
                    imHistory.futureTimestamp = sendFutureTime
                }

                imHistory.burnAfterInSecond = burnAfter
                if (imHistory.itelInfo.contains("multicast=1")) {
                    imHistory.isMultiCast = 1
                }

                // A groupId above zero routes to the group list, while zero or negative goes to
                // the one-to-one list. A null result from the util is left out.
                if (groupId > 0) {
                    var messageEntry = historyFetchingUtil.getGroupMessageEntry(imHistory, username)
                    messageEntry?.let { messageEntryListForGroup.add(it) }
                } else {
                    var messageEntry = historyFetchingUtil.getMessageEntry(imHistory, username)
                    messageEntry?.let { messageEntryList.add(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Timber.tag(TAG).i("HistoryFetchTest : After Processing " + messageEntryList.size + " " + messageEntryListForGroup.size)
        // Both lists are delivered after the loop ends, even when empty, and also when the loop
        // stopped early at a deleted user.
        WebSocketManager.imHistoryFetchListener!!.CreateHistoryFetchMessageForUser(messageEntryList)
        WebSocketManager.imHistoryFetchListener!!.CreateHistoryFetchMessageForGroup(messageEntryListForGroup)
    }

    companion object {
        private val historyMessages: ArrayBlockingQueue<ArrayList<HistoryMessage>> =
            ArrayBlockingQueue(1000)
        private var instance: IMHistoryResponseHandler? = null
        private const val TAG = "IMHistoryResHandler"
        /**
         * Assigned in init when the singleton is first built, so reading it before historyHandler
         * has been accessed throws UninitializedPropertyAccessException.
         */
        lateinit var historyFetchingUtil: IMHistoryFetchingUtil
        /**
         * Creates the instance on first access, re-checking inside the class lock before creating
         * it. Once set, the same instance is returned on every later read.
         */
        val historyHandler: IMHistoryResponseHandler?
            get() {
                if (instance == null) {
                    synchronized(IMHistoryResponseHandler::class.java) {
                        if (instance == null) instance =
                            IMHistoryResponseHandler()
                    }
                }
                return instance
            }
    }

    init {
        historyFetchingUtil = IMHistoryFetchingUtil()
    }
}
