/*
 * Turns a batch of instant-message history records from the server into local message entries, off
 * the calling thread. addHistoryMessage records the user's own number and hands the batch to
 * Executor, where processHistoryMessage walks the records. Records the main history already has
 * are skipped, and records already stored only get their delivery status and deletion refreshed.
 * New records are built into a HistoryEntry, decrypted when flagged end-to-end, and converted by
 * IMHistoryFetchingUtil. The resulting one-to-one and group entries are then passed, in two lists,
 * to the listener held by WebSocketManager.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import android.util.Log
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.websocket.Executor
import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.HistoryEntry
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.HistoryMessage
import java.util.concurrent.ArrayBlockingQueue

/**
 * The private constructor means instances come only from historyHandler, and that instance's init
 * block sets the shared historyFetchingUtil.
 */
class IMHistoryResponseHandler private constructor() {

    /**
     * Own number of the signed-in user, overwritten by every addHistoryMessage call and read later
     * on the executor thread to tell outgoing records from incoming ones and to pick the peer
     * number.
     */
    private var username: String = ""

    companion object {

        private val TAG = "IMHistoryResHandler"
        private val historyMessages = ArrayBlockingQueue<ArrayList<HistoryMessage>>(1000)
        private var instance: IMHistoryResponseHandler? = null
        /**
         * Lazily creates the instance with a null check, a lock on the class and a second check,
         * so a thread that waited on the lock does not create another instance.
         */
        val historyHandler: IMHistoryResponseHandler?
            get() {
                if (instance == null) {
                    synchronized(IMHistoryResponseHandler::class.java) {
                        if (instance == null) {
                            instance = IMHistoryResponseHandler()
                        }
                    }
                }
                return instance
            }

        /**
         * Assigned by the instance's init block, so it can be read only after historyHandler has
         * created the instance; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var historyFetchingUtil: IMHistoryFetchingUtil
    }

    init {
        historyFetchingUtil = IMHistoryFetchingUtil()
    }

    /**
     * Returns at once, because the batch is processed asynchronously on Executor; callers get no
     * result, and the listener receives the entries later.
     */
    fun addHistoryMessage(messages: ArrayList<HistoryMessage>,username: String,isFromMainHistory: Boolean) {
        this.username = username
        Log.i(TAG, "addHistoryMessage: count: " + messages.size)
        Executor.ex {
            processHistoryMessage(messages,isFromMainHistory)
        }
    }

    /**
     * Recognises numbers of deleted users by their whole shape: digits, an underscore, groups of
     * two, two and four digits joined by hyphens, then three colon-separated two-digit groups.
     * matches needs the entire string to fit, so extra characters on either side give false.
     */
    private fun isDeletedUser(number: String): Boolean {
        val deletedNumberRegex = Regex("[\\d]+_[\\d]{2}\\-[\\d]{2}\\-[\\d]{4}:[\\d]{2}:[\\d]{2}:[\\d]{2}")
        return deletedNumberRegex.matches(number)
    }


    // Maps the server's history status code to the local delivery status
    private fun getDeliveryStatus(status: Int): Short {
        // Codes without a branch, such as 8 or negative values, keep the default of 0; for example
        // status 2 maps to 200 and status 5 maps to 3210.
        var deliveryStatus: Short = 0
        when (status) {
            0 -> deliveryStatus = 100
            1, 2 -> deliveryStatus = 200
            3 -> deliveryStatus = 404
            4, 5 -> deliveryStatus = 3210
            6 -> deliveryStatus = 2
            7 -> deliveryStatus = 7347
            9 -> deliveryStatus = 4137
        }
        return deliveryStatus
    }

    /**
     * isFromMainHistory turns on an extra duplicate check against the main history; once the loop
     * finishes, both result lists are handed over, empty ones included.
     */
    private fun processHistoryMessage(historyMessages: java.util.ArrayList<HistoryMessage>,
                                      isFromMainHistory: Boolean) {

        Log.i("IM_HISTORY", "HistoryFetchTest : before Processing " + historyMessages.size)

        var messageEntries = ArrayList<MessageEntry>()
        var groupMessageEntries = ArrayList<MessageEntry>()

        Log.i(TAG, "ProcessorThread: count: "+historyMessages.size)
        // Destructuring follows the component order of HistoryMessage, so reordering its
        // properties would silently swap these values.
        for ((callId, id, sendFutureTime, fromTag, direction, groupId, callSid, message, from, to, timestamp, itelInfo, status,editCount,burnAfterInSecond) in historyMessages) {

            if (isFromMainHistory){
                // The peer is the other party: for a record the user sent it is the recipient,
                // otherwise the sender. The listener uses it together with the timestamp and group
                // to spot records the main history already delivered.
                var userNo: String = if (from == username) to else from
                if (WebSocketManager.getImHistoryFetchListener()!!
                                .alreadyGotFromMainHistory(timestamp, groupId, userNo)) {
                    continue
                }
            }


            // A callId that is already stored means only the mutable parts are synced: the mapped
            // delivery status, and deletion when the server reports editCount -1.
            if (WebSocketManager.getImHistoryFetchListener()!!
                            .isMessageAlreadyInDb(callId)) {
                var deliveryStatus: Short = getDeliveryStatus(status)

                WebSocketManager.getImHistoryFetchListener()!!
                        .updateDeliveryStatus(callId,deliveryStatus)
                if(editCount==-1) {
                    WebSocketManager.getImHistoryFetchListener()!!
                            .markAsDeleted(callId)
                }

            } else {
                try {

                    // Any exception from building, decrypting or converting this entry is caught
                    // below, so the bad record is logged and the loop moves on to the next one.
                    val imHistoryMainEntry = HistoryEntry()
                    imHistoryMainEntry.fromUser = (from)
                    imHistoryMainEntry.toUser = (to)
                    imHistoryMainEntry.message = (message)
                    imHistoryMainEntry.timestamp = (timestamp)
                    imHistoryMainEntry.status = (status)
                    imHistoryMainEntry.groupId = (groupId.toString())
                    imHistoryMainEntry.callId = (callId)
                    // Null info becomes an empty string, so the contains checks below never run on
                    // null.
                    imHistoryMainEntry.itelInfo=(itelInfo ?: "")
                    imHistoryMainEntry.fromTag=(fromTag)

                    if (isDeletedUser(from) || isDeletedUser(to)){
                        break
                    }
                    Log.i(TAG, "Handle e2e=1 : " + imHistoryMainEntry.itelInfo.contains("e2e=1"))
                    // Records flagged e2e=1 in itelInfo carry encrypted text; group records are
                    // decrypted with their group id, and one-to-one records through
                    // getDecryptedMessageForUser.
                    if (imHistoryMainEntry.itelInfo.contains("e2e=1")) {
                        if (status == 4 || status == 5 || from == username){
                            Log.v(TAG,"status: "+ status)
                            return
                        }
                        if (groupId > 0) {
                            Log.v(TAG,"Decrypt group e2e message")
                            imHistoryMainEntry.message = WebSocketManager.getImHistoryFetchListener()!!
                                    .getDecryptedMessageForGroup(imHistoryMainEntry.message, groupId.toString())
                        } else {
                            Log.v(TAG,"Decrypt single e2e message")
                            imHistoryMainEntry.message = WebSocketManager.getImHistoryFetchListener()!!
                                    .getDecryptedMessageForUser(imHistoryMainEntry.message)
                        }
                    }

                    imHistoryMainEntry.editCount = (editCount)

                    // A send time still in the future marks a scheduled message; past or zero
                    // times leave futureTimestamp unset.
                    if (sendFutureTime > System.currentTimeMillis()) {
                        imHistoryMainEntry.futureTimestamp = sendFutureTime
                    }

                    imHistoryMainEntry.burnAfterInSecond = burnAfterInSecond

                    if (imHistoryMainEntry.itelInfo.contains("multicast=1")){
                       imHistoryMainEntry.isMultiCast = 1
                    }


                    // A positive groupId selects the group path, while zero or negative ids go to
                    // one-to-one; a null result from either converter skips the record through
                    // continue.
                    if (groupId > 0) {

                        var messageEntry = historyFetchingUtil.getGroupMessageEntry(imHistoryMainEntry, username) ?: continue

                        groupMessageEntries.add(messageEntry)

                    } else {

                        var messageEntry = historyFetchingUtil.getMessageEntry(imHistoryMainEntry, username) ?: continue
                        messageEntries.add(messageEntry)
                    }

                } catch (e: Exception) {

                    e.printStackTrace()
                }
            }

        }

        Log.d("IM_HISTORY", "HistoryFetchTest : After Processing " + messageEntries.size + " " + groupMessageEntries.size)
        // The one-to-one list is delivered before the group list.
        WebSocketManager.getImHistoryFetchListener()!!
                .CreateHistoryFetchMessageForUser(messageEntries)
        WebSocketManager.getImHistoryFetchListener()!!
                .CreateHistoryFetchMessageForGroup(groupMessageEntries)

    }

}
