/*
 * Loads instant-message history pages from the server for one user or group thread, or for the
 * main thread list when the target is "-1", and passes the decoded messages to the shared history
 * handler. Each fetch method calls IMHistoryApi.fetchIMHistory with an end time and receives the
 * JSON reply in a ResponseListener, where Gson decodes it into a HistoryResponse. The paging
 * methods call themselves again with the oldest message time they saw, so one call can walk
 * further back in time. After each page, sendUserWiseFetchCommand turns main-list messages into
 * per-thread fetch requests on the listener. The instance holds the current username and the
 * isMainHistory flag, and every callback reads them.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.google.gson.Gson
import com.elvalio.itelmobiledialer.imbackend.Executor
import com.elvalio.itelmobiledialer.imbackend.Gui
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.IMHistoryFetchUserWiseFetchCommandListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.MessageNewThreadFetchListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.ResponseListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.HistoryMessage
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.HistoryResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSHistoryFetchRequest
import com.elvalio.logger.Timber

/**
 * For a group, target is the group id. For a one-to-one chat, target is the peer's user id. The
 * value "-1" selects the main thread list.
 */
class IMHistoryFetcher(
    private val target: String,
    private val isGroup: Boolean,
    private val userWiseFetchCommandListener: IMHistoryFetchUserWiseFetchCommandListener
) {

    private val gson = Gson()
    /**
     * Set once when the object is built. It is compared against each message's sender to decide
     * which side of a one-to-one message is the other party.
     */
    private var username = ""
    /**
     * Starts false and becomes true once any reply reports toUser "-1" and groupID -1. Nothing in
     * this class sets it back to false, so later replies on the same instance keep the flag.
     */
    private var isMainHistory = false

    init {
        // If no user configuration is available, the username keeps its initial empty value.
        WebSocketManager.getCurrentUserConfiguration()?.let { username = it.username }
    }

    /**
     * Fetches a single page ending at endTime. Unlike the other fetch methods, it does not page
     * further.
     */
    fun fetchHistoryFrom(endTime: Long) {
        // The second and third arguments are the user id and the group id, and the unused one is
        // "-1". For example, with isGroup true and target "42", the call sends user "-1" and group
        // "42".
        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    Timber.tag("IM_HISTORY").i("IMHistoryFetch Response: $resp")
                    // The first component of HistoryResponse is discarded. The rest are read by
                    // position, so reordering the data class's properties would silently swap
                    // these values.
                    val (_, futureTotal, total, futureMsg, msg, toUser, groupID) =
                        gson.fromJson(resp, HistoryResponse::class.java)
                    Timber.tag("IM_HISTORY").i("hfw toUser: $toUser groupID: $groupID")

                    if (toUser == "-1" && groupID == -1) {
                        isMainHistory = true
                    }

                    // The past messages (msg) and the future messages (futureMsg) are added
                    // separately, each guarded by its own count. The history handler is looked up
                    // on every call and may be absent, in which case nothing is stored.
                    if (total > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(msg, username, isMainHistory)
                    }

                    if (futureTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(futureMsg, username, isMainHistory)
                    }

                    // This is called even when msg is empty. For a single-thread target, that
                    // empty list is what triggers onEmptyResponseFound.
                    sendUserWiseFetchCommand(msg)
                }

                // A failure is only logged here; the caller gets no callback.
                override fun onFailed(s: String?) {
                    Timber.tag("IM_HISTORY").i("IMHistoryFetch Error: $s")

                }
            })
    }

    /**
     * if target is "-1" (main history page), sends a fetch command for each user or group thread;
     * otherwise reports an empty response when there are no messages
     * @param historyMessages
     */
    fun sendUserWiseFetchCommand(historyMessages: List<HistoryMessage>) {
        // Each message issues its own command, so a peer who appears in three messages receives
        // three fetchUserWise calls. A group id greater than 0 marks a group message. Anything
        // else is treated as one-to-one.
        if (target == "-1") {
            //main List Page
            historyMessages.forEach { message ->
                if (message.groupID > 0) {
                    userWiseFetchCommandListener.fetchUserWise(message.groupID.toString(), true)
                    return@forEach
                }
                // The other party is the receiver when we sent the message, and the sender
                // otherwise. If that side is null, the message is skipped.
                val userID = if (message.sender == username) {
                    message.rcvr
                } else {
                    message.sender
                }
                userID?.let {
                    userWiseFetchCommandListener.fetchUserWise(it, false)
                }
            }
        } else if (historyMessages.isEmpty()) {
            userWiseFetchCommandListener.onEmptyResponseFound()
        }
    }

    /**
     * Fetches up to count pages backwards in time. Each page ends at the oldest past-message time
     * of the previous page. For example, count 3 with endTime 1000: the oldest message at 700
     * leads to fetchHistoryFromForTimes(700, 2), then an oldest of 400 leads to (400, 1), which
     * stops because count is no longer greater than 1.
     */
    fun fetchHistoryFromForTimes(endTime: Long, count: Int) {
        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {

                    if (target == "-1") {
                        Timber.tag("IM_HISTORY").i("IMHistoryFetchTest : Target  : -1 Time: $endTime")
                        Timber.tag("IM_HISTORY").i("IMHistoryFetchTest Response: $resp")
                    }

                    val (_, futureTotal, total, futureMsg, msg, toUser, groupID) =
                        gson.fromJson(resp, HistoryResponse::class.java)
                    Timber.tag("IM_HISTORY").i("hfw toUser: $toUser groupID: $groupID")
                    if (toUser == "-1" && groupID == -1) {
                        isMainHistory = true
                    }

                    if (total > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(msg, username, isMainHistory)
                    }
                    if (futureTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(futureMsg, username, isMainHistory)
                    }

                    // Past messages drive the per-thread commands. Future messages are stored but
                    // do not trigger commands.
                    sendUserWiseFetchCommand(msg)

                    // Builds a bracketed list of group ids and peer ids from both lists. It is
                    // only logged, and only for the main list.
                    var messageWith = "[ "
                    for (message in msg) {
                        if (message.groupID > 0) {
                            messageWith += "${message.groupID} "
                        }
                        if (message.groupID <= 0) {
                            messageWith += "${if (message.sender == username) message.rcvr else message.sender} "
                        }
                    }
                    for (message in futureMsg) {
                        if (message.groupID > 0) {
                            messageWith += "${message.groupID} "
                        }
                        if (message.groupID <= 0) {
                            messageWith += "${if (message.sender == username) message.rcvr else message.sender} "
                        }
                    }
                    if (target == "-1") {
                        Timber.tag("IM_HISTORY").i("IMHistoryFetchTest Received Message With: $messageWith ]")
                    }
                    // Paging continues only while more than one fetch remains and the page
                    // returned past messages.
                    if (count > 1) {
                        Timber.tag("IM_HISTORY").i("history_fetch_wss count: %s", count)
                        Timber.tag("IM_HISTORY")
                            .i("history_fetch_wss total: $total future total:$futureTotal")
                        if (total > 0) {
                            // Only msg is scanned here, not futureMsg. The eleventh component of
                            // each message is compared as its time, and the smallest one becomes
                            // the next end time.
                            var lastTime = Long.MAX_VALUE
                            msg.forEach { message ->
                                val time = message.component11()
                                if (time < lastTime) {
                                    lastTime = time
                                }
                            }

                            // For the main list, the stored oldest thread time only ever moves
                            // earlier. A page whose oldest message is newer than the stored time
                            // leaves it unchanged.
                            if (target == "-1" && lastTime < UserDataManager.getOldestMessageThreadTime()) {
                                Timber.tag("IM_HISTORY")
                                    .i("IMHistoryFetchTest Thread fetch last time : $lastTime")
                                UserDataManager.setOldestMessageThreadTime(lastTime)
                            }

                            // If the oldest time equals the requested end time, the next page
                            // would repeat this one, so paging stops.
                            if (endTime != lastTime) {
                                Timber.tag("IM_HISTORY").i("history_fetch_wss time: %s", lastTime)
                                fetchHistoryFromForTimes(lastTime, count - 1)
                            }
                        }
                    }
                }

                override fun onFailed(s: String?) {
                    Timber.tag("IM_HISTORY").i("IMHistoryFetch Response Failed: $s")
                }
            })
    }

    /**
     * Fills a request covering the span from the current adjusted time back to the stored oldest
     * thread time.
     */
    fun fetchHistoryForNewThreadList() {
        val data = WSHistoryFetchRequest().apply {
            toUser = "-1"
            groupId = -1
            timeStamp = System.currentTimeMillis() + UserDataManager.getAdjustedTime()
            toTimeStamp = UserDataManager.getOldestMessageThreadTime()
        }
    }

    /**
     * Looks for threads that have no locally stored messages, starting from the stored oldest
     * thread time. It keeps paging until such a thread appears, the server returns nothing, or the
     * oldest time stops moving. The result is reported through messageNewThreadFetchListener.
     */
    fun fetchHistoryForNewThread(messageNewThreadFetchListener: MessageNewThreadFetchListener) {
        IMHistoryApi.fetchIMHistory(
            UserDataManager.getOldestMessageThreadTime(),
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {

                    // The reply is handled inside Executor.ex rather than directly in the
                    // callback. The follow-up request is posted back through Gui.get().run.
                    Executor.ex {
                        Timber.tag("IM_HISTORY")
                            .i("hfw IMHistoryFetchTest : Target  : -1 Time: ${UserDataManager.getOldestMessageThreadTime()}")
                        Timber.tag("IM_HISTORY").i("hfw IMHistoryFetchTest Response: $resp")
                        var isOldMessageThreadTimeUpdated = false

                        val (_, futureTotal, total, futureMsg, msg, toUser, groupID) =
                            gson.fromJson(resp, HistoryResponse::class.java)

                        Timber.tag("IM_HISTORY").i("hfw toUser: $toUser groupID: $groupID")

                        if (toUser == "-1" && groupID == -1) {
                            isMainHistory = true
                        }

                        val newThreadMessageList = ArrayList<HistoryMessage>()

                        var messageWith = "[ "
                        for (message in msg) {
                            if (message.groupID > 0) {
                                messageWith += "${message.groupID} "
                            }
                            if (message.groupID <= 0) {
                                messageWith += "${if (message.sender == username) message.rcvr else message.sender} "
                            }
                        }
                        for (message in futureMsg) {
                            if (message.groupID > 0) {
                                messageWith += "${message.groupID} "
                            }
                            if (message.groupID <= 0) {
                                messageWith += "${if (message.sender == username) message.rcvr else message.sender} "
                            }
                        }

                        Timber.tag("IM_HISTORY").i("IMHistoryFetchTest Received Message With: $messageWith ]")

                        // A message counts as a new thread when the history fetch listener reports
                        // no existing messages for its group id or for its other party. Both msg
                        // and futureMsg are checked, and the same thread can be added more than
                        // once.
                        msg.forEach { message ->
                            //a group or user without existing messages is a new thread
                            if (message.groupID > 0) {
                                if (!WebSocketManager.getImHistoryFetchListener()!!.isMessageExistsForGroup(message.groupID.toString())) {
                                    newThreadMessageList.add(message)
                                }
                            }
                            if (message.groupID <= 0) {
                                val chatWith =
                                    if (message.sender == username) message.rcvr else message.sender
                                if (!WebSocketManager.getImHistoryFetchListener()!!.isMessageExistsForUser(
                                        chatWith
                                    )
                                ) {
                                    newThreadMessageList.add(message)
                                }
                            }
                        }

                        futureMsg.forEach { message ->
                            //a group or user without existing messages is a new thread
                            if (message.groupID > 0) {
                                if (!WebSocketManager.getImHistoryFetchListener()!!.isMessageExistsForGroup(message.groupID.toString())) {
                                    newThreadMessageList.add(message)
                                }
                            }
                            if (message.groupID <= 0) {
                                val chatWith =
                                    if (message.sender == username) message.rcvr else message.sender
                                if (!WebSocketManager.getImHistoryFetchListener()!!.isMessageExistsForUser(
                                        chatWith
                                    )
                                ) {
                                    newThreadMessageList.add(message)
                                }
                            }
                        }
                        // Only messages from new threads are stored. Messages from threads that
                        // already exist locally are not added again.
                        if (newThreadMessageList.size > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()
                                ?.addHistoryMessage(newThreadMessageList, username, isMainHistory)
                        }

                        //start fetching old messages
                        sendUserWiseFetchCommand(newThreadMessageList)

                        // An empty reply means the server has no older threads. The oldest thread
                        // is marked as fetched, and the listener is told both that a new thread
                        // was found and that the fetch is complete.
                        if (msg.size + futureMsg.size == 0) {
                            UserDataManager.setOldestThreadFetched()
                            messageNewThreadFetchListener.onNewThreadFound()
                            messageNewThreadFetchListener.messageFetchComplete()
                        }

                        Timber.tag("IM_HISTORY")
                            .i("hfw fetchHistoryForNewThread : new" + newThreadMessageList.size + " old: " + (total + futureTotal))

                        // Unlike fetchHistoryFromForTimes, this takes the minimum time over both
                        // msg and futureMsg. With empty lists it stays Long.MAX_VALUE, which can
                        // never be below the stored time.
                        var lastTime = Long.MAX_VALUE
                        msg.forEach { message ->
                            val time = message.component11()
                            if (time < lastTime) {
                                lastTime = time
                            }
                        }

                        futureMsg.forEach { message ->
                            val time = message.component11()
                            if (time < lastTime) {
                                lastTime = time
                            }
                        }
                        Timber.tag("IM_HISTORY")
                            .i("hfw IMHistoryFetchTest Thread fetch last time : $lastTime")
                        Timber.tag("IM_HISTORY")
                            .i("hfw IMHistoryFetchTest Thread fetch oldestThreadTime : %s", UserDataManager.getOldestMessageThreadTime())
                        // The flag records whether this page reached further back than any earlier
                        // page.
                        if (lastTime < UserDataManager.getOldestMessageThreadTime()) {
                            isOldMessageThreadTimeUpdated = true
                            UserDataManager.setOldestMessageThreadTime(lastTime)
                        }

                        // The method recurses only when the page had messages, none of them were
                        // new threads, and the oldest time moved back. The next call starts from
                        // the updated oldest time, so each step goes further into the past.
                        if (newThreadMessageList.size == 0 && total + futureTotal > 0 && isOldMessageThreadTimeUpdated) {
                            Timber.tag("IM_HISTORY").i("hfw calling new thread")
                            Gui.get().run(Runnable {
                                fetchHistoryForNewThread(messageNewThreadFetchListener)
                            })
                        } else {
                            // When the time moved but new threads were found, the listener gets
                            // messageFetchFailed. When the time did not move, it gets
                            // messageFetchComplete.
                            if (isOldMessageThreadTimeUpdated) {
                                Timber.tag("IM_HISTORY").i("hfw calling failed")
                                messageNewThreadFetchListener.messageFetchFailed()
                            } else {
                                Timber.tag("IM_HISTORY").i("hfw calling fetchComplete")
                                messageNewThreadFetchListener.messageFetchComplete()
                            }
                        }
                    }

                }

                override fun onFailed(s: String?) {
                    Timber.tag("IM_HISTORY").i("hfw IMHistoryFetch Response Failed: $s")
                    // A request failure is reported to the listener as a failed fetch.
                    messageNewThreadFetchListener.messageFetchFailed()

                }
            })
    }

    /**
     * Pages backwards from endTime until the oldest past message is older than startTime. For
     * example, with startTime 500 and endTime 1000: an oldest message at 700 leads to
     * fetchHistoryForRange(700, 500), and a following oldest of 450 ends the loop.
     */
    fun fetchHistoryForRange(endTime: Long, startTime: Long) {
        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    Timber.tag("IM_HISTORY").i(": $startTime endTime: $endTime")
                    // This stays Long.MAX_VALUE unless the reply holds past messages, because only
                    // msg is scanned below.
                    var lastTime = Long.MAX_VALUE

                    val (_, futureTotal, total, futureMsg, msg, toUser, groupID) =
                        gson.fromJson(resp, HistoryResponse::class.java)

                    Timber.tag("IM_HISTORY").i("hfw toUser: $toUser groupID: $groupID")

                    if (toUser == "-1" && groupID == -1) {
                        isMainHistory = true
                    }

                    if (total > 0) {
                        msg.forEach { message ->
                            val time = message.component11()
                            if (time < lastTime) {
                                lastTime = time
                            }
                        }

                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(msg, username, isMainHistory)
                    }
                    sendUserWiseFetchCommand(msg)
                    if (futureTotal > 0) {
                        IMHistoryResponseHandler.getHistoryHandler()
                            ?.addHistoryMessage(futureMsg, username, isMainHistory)
                    }

                    // Recursion also requires that the reply was not empty. Otherwise an empty
                    // page would keep asking for the same range.
                    if (lastTime >= startTime && (total > 0 || futureTotal > 0)) {
                        fetchHistoryForRange(lastTime, startTime)
                    }
                }

                // A failure is only logged, and the range walk stops at that page.
                override fun onFailed(s: String?) {
                    Timber.tag("IM_HISTORY").i("IMHistoryFetch Response Failed: $s")
                }
            })
    }
}
