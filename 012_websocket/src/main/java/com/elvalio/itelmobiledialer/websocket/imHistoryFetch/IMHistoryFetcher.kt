/*
 * Pulls instant-message history pages from IMHistoryApi and hands the parsed messages to the
 * handler from IMHistoryResponseHandler.getHistoryHandler(). Each public fetch sends one request
 * for the conversation given by target and isGroup. It parses the JSON reply into a
 * HistoryResponse and then reports the counterpart of each message to the user-wise fetch
 * listener. Some fetches repeat themselves backwards in time, using the oldest TIMEMS in a page as
 * the next end time. The username and the isMainHistory flag are shared by every callback on one
 * instance, and UserDataManager keeps the oldest known thread time across instances.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import android.util.Log

import com.google.gson.Gson
import com.elvalio.itelmobiledialer.websocket.Executor
import com.elvalio.itelmobiledialer.websocket.Gui
import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.IMHistoryFetchUserWiseFetchCommandListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.MessageNewThreadFetchListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.ResponseListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.HistoryMessage
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.HistoryResponse

import timber.log.Timber

/**
 * One instance serves one conversation. target is a user for a one-to-one chat, or a group id when
 * isGroup is true. A target of "-1" is the all-threads case, where every message's counterpart is
 * passed on to userWiseFetchCommandListener.
 */
class IMHistoryFetcher(
    private val target: String, private val isGroup: Boolean,
    private val userWiseFetchCommandListener: IMHistoryFetchUserWiseFetchCommandListener
) {

    private val gson = Gson()
    /**
     * Read once at construction and compared with each message's sender to find the other party.
     * It stays empty when no user configuration is available, so then no sender matches and the
     * sender itself is taken as the other party.
     */
    private var username = ""
    /**
     * Set to true the first time a reply has toUser "-1" and groupID -1, and never set back to
     * false, so every later reply on this instance is also passed on as main history.
     */
    private var isMainHistory = false

    init {
        WebSocketManager.getCurrentUserConfiguration()?.let {
            username = it.username
        }
    }


    /**
     * Fetches the single page that ends at endTime and does not fetch further pages. Both the past
     * list (msg) and the future list (futureMsg) go to the history handler, but only msg is used
     * for the user-wise commands.
     */
    fun fetchHistoryFrom(endTime: Long) {

        // A one-to-one fetch sends the target as the user and "-1" as the group, and a group fetch
        // does the reverse, so exactly one of the two filters is set.
        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    Log.i("IM_HISTORY", "IMHistoryFetch Response: $resp")
                    val response = gson.fromJson(resp, HistoryResponse::class.java)
                    response.run {
                        Timber.i("hfw toUser: $toUser groupID: $groupID")
                        // Both values are "-1"/-1 only when the request had no specific user or
                        // group.
                        if (toUser == "-1" && groupID == -1) {
                            isMainHistory = true
                        }

                        // The counts from the server decide whether a list is passed on. An empty
                        // list with a positive total is still passed on.
                        if (total > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                msg,
                                username,
                                isMainHistory
                            )
                        }
                        if (futureTotal > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                futureMsg,
                                username,
                                isMainHistory
                            )
                        }


                        // This runs even when msg is empty. For a specific target, that empty list
                        // is what triggers onEmptyResponseFound.
                        sendUserWiseFetchCommand(msg)
                    }
                }

                // A failure is only logged. No listener is told, and the request is not retried.
                override fun onFailed(s: String?) {
                    Log.i("IM_HISTORY", "IMHistoryFetch Error: $s")
                }
            })
    }


    /**
     * In the all-threads case it asks for a per-thread fetch for each message, once per message,
     * so a peer with three messages in the page gets three fetchUserWise calls. For a specific
     * target, it only signals when the page came back empty.
     */
    fun sendUserWiseFetchCommand(historyMessages: List<HistoryMessage>) {
        if (target == "-1" ) {
            historyMessages.forEach { historyMessage ->
                if (historyMessage.groupID > 0) {
                    // A positive groupID marks a group message; the group is requested with
                    // isGroup set to true.
                    userWiseFetchCommandListener.fetchUserWise(
                        historyMessage.groupID.toString(),
                        true
                    )
                } else {
                    // The other party is the receiver when this user sent the message, and
                    // otherwise the sender. A null result is skipped.
                    val fetchUser =
                        if (historyMessage.sender == username) historyMessage.rcvr else historyMessage.sender
                    fetchUser?.let { user ->
                        userWiseFetchCommandListener.fetchUserWise(user, false)
                    }
                }
            }
        }else{
            // A non-empty list for a specific target causes no call at all.
            if(historyMessages.isEmpty()){
                userWiseFetchCommandListener.onEmptyResponseFound()
            }

        }
    }


    /**
     * Fetches up to count pages, stepping back in time. After each page it starts the next request
     * at the oldest msg timestamp of that page and lowers count by one. For example, count 3 makes
     * at most three requests, and a count of 1 or less makes only the first.
     */
    fun fetchHistoryFromForTimes(endTime: Long, count: Int) {

        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {

                    // The raw logs are written only for the all-threads fetch.
                    if (target == "-1") {
                        Log.i("IM_HISTORY", "IMHistoryFetchTest : Target  : -1 Time: $endTime")
                        Log.i("IM_HISTORY", "IMHistoryFetchTest Response: $resp")
                    }
                    val response = gson.fromJson(resp, HistoryResponse::class.java)
                    response.run {
                        Timber.i("hfw toUser: $toUser groupID: $groupID")
                        if (toUser == "-1" && groupID == -1) {
                            isMainHistory = true
                        }

                        if (total > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                msg,
                                username,
                                isMainHistory
                            )
                        }
                        if (futureTotal > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                futureMsg,
                                username,
                                isMainHistory
                            )
                        }

                        sendUserWiseFetchCommand(msg)


                        //Log Message With
                        var messageWith = "[ "
                        // Builds a log line of the group ids and peers in both lists. For example,
                        // group 42 in msg and peer b in futureMsg give "[ 42 b  ]".
                        msg.forEach {
                            if (it.groupID > 0) {
                                messageWith += "${it.groupID} "
                            }
                            if (it.groupID <= 0) {
                                val otherNumber = if (it.sender == username) it.rcvr else it.sender
                                messageWith += "$otherNumber "
                            }
                        }
                        futureMsg.forEach {
                            if (it.groupID > 0) {
                                messageWith += "${it.groupID} "
                            }
                            if (it.groupID <= 0) {
                                val otherNumber = if (it.sender == username) it.rcvr else it.sender
                                messageWith += "$otherNumber "
                            }
                        }
                        messageWith += " ]"

                        if (target == "-1") {
                            Log.i("IM_HISTORY", "IMHistoryFetchTest Received Message With: $messageWith")
                        }


                        // Further pages depend only on msg. A page whose messages are all in
                        // futureMsg (total 0) ends the chain.
                        if (count > 1) {
                            Timber.i("alex_history_fetch_wss count: %s", count)

                            Timber.i("alex_history_fetch_wss total: $total future total:$futureTotal")
                            if (total > 0) {
                                // Starting at Long.MAX_VALUE lets the first message always replace
                                // it, so lastTime ends as the minimum TIMEMS in msg.
                                var lastTime = Long.MAX_VALUE    // set first Math.min more than Long max last time from message !
                                msg.asSequence().forEach { message ->
                                    if (message.TIMEMS < lastTime) {
                                        lastTime = message.TIMEMS
                                    }
                                }
                                // Only the all-threads fetch moves the shared oldest thread time,
                                // and only backwards, so fetchHistoryForNewThread later begins
                                // below it.
                                if (target == "-1" && lastTime < UserDataManager.getOldestMessageThreadTime()) {
                                    Log.i(
                                        "IM_HISTORY",
                                        "IMHistoryFetchTest Thread fetch last time : $lastTime"
                                    )
                                    UserDataManager.setOldestMessageThreadTime(lastTime)
                                }


                                // If the oldest message is exactly at endTime, a new request would
                                // ask for the same page again, so paging stops there.
                                if (endTime != lastTime) {
                                    Timber.i("alex_history_fetch_wss time: %s", lastTime)
                                    fetchHistoryFromForTimes(lastTime, count - 1)
                                }

                            }
                        }
                    }


                }

                // Failure stops the chain at this page with only a log line.
                override fun onFailed(s: String?) {
                    Log.i("IM_HISTORY", "IMHistoryFetch Response Failed: $s")
                }
            })
    }

    /**
     * Searches backwards for threads (groups or peers) that have no stored messages yet, starting
     * just before the oldest known thread time. It keeps going while pages bring only known
     * threads and still move that oldest time back. It reports to the listener through
     * onNewThreadFound, messageFetchComplete or messageFetchFailed.
     */
    fun fetchHistoryForNewThread(messageNewThreadFetchListener: MessageNewThreadFetchListener) {
        // Subtracting 1 asks only for messages strictly older than the oldest thread already seen.
        IMHistoryApi.fetchIMHistory(
            UserDataManager.getOldestMessageThreadTime() - 1,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    // Declared outside the Executor block and written inside it; it records
                    // whether this page moved the oldest thread time back.
                    var isOldMessageThreadTimeUpdated = false
                    // All parsing, filtering, storing and the choice of the next step run inside
                    // the block passed to Executor.ex.
                    Executor.ex {
                        // Read again here only for logging. It reflects the stored value at this
                        // moment, not the endTime that was sent.
                        val time = UserDataManager.getOldestMessageThreadTime() - 1
                        Timber.i("hfw IMHistoryFetchTest : Target  : -1 Time: $time")
                        Timber.i("hfw IMHistoryFetchTest Response: $resp")
                        val response = gson.fromJson(resp, HistoryResponse::class.java)
                        response.run {
                            Timber.i("hfw toUser: $toUser groupID: $groupID")
                            if (toUser == "-1" && groupID == -1) {
                                isMainHistory = true
                            }


                            // Collects only messages whose group or peer has no messages yet
                            // according to the IM history fetch listener. Several messages from
                            // the same new thread are all kept.
                            val newThreadMessageList = ArrayList<HistoryMessage>()

                            //Log Message With
                            var messageWith = "[ "
                            msg.forEach {
                                if (it.groupID > 0) {
                                    messageWith += "${it.groupID} "
                                }
                                if (it.groupID <= 0) {
                                    val otherNumber =
                                        if (it.sender == username) it.rcvr else it.sender
                                    messageWith += "$otherNumber "
                                }
                            }
                            futureMsg.forEach {
                                if (it.groupID > 0) {
                                    messageWith += "${it.groupID} "
                                }
                                if (it.groupID <= 0) {
                                    val otherNumber =
                                        if (it.sender == username) it.rcvr else it.sender
                                    messageWith += "$otherNumber "
                                }
                            }
                            messageWith += " ]"
                            Log.i("IM_HISTORY", "IMHistoryFetchTest Received Message With: $messageWith")






                            msg.forEach {
                                if (it.groupID > 0) {
                                    // The !! throws if WebSocketManager has no IM history fetch
                                    // listener registered.
                                    if (!WebSocketManager.getImHistoryFetchListener()!!
                                            .isMessageExistsForGroup(it.groupID.toString())
                                    ) {
                                        newThreadMessageList.add(it)
                                    }
                                }
                                if (it.groupID <= 0) {
                                    val otherNumber =
                                        if (it.sender == username) it.rcvr else it.sender
                                    if (!WebSocketManager.getImHistoryFetchListener()!!
                                            .isMessageExistsForUser(otherNumber)
                                    ) {
                                        newThreadMessageList.add(it)
                                    }
                                }
                            }
                            futureMsg.forEach {
                                if (it.groupID > 0) {
                                    if (!WebSocketManager.getImHistoryFetchListener()!!
                                            .isMessageExistsForGroup(it.groupID.toString())
                                    ) {
                                        newThreadMessageList.add(it)
                                    }
                                }
                                if (it.groupID <= 0) {
                                    val otherNumber =
                                        if (it.sender == username) it.rcvr else it.sender
                                    if (!WebSocketManager.getImHistoryFetchListener()!!
                                            .isMessageExistsForUser(otherNumber)
                                    ) {
                                        newThreadMessageList.add(it)
                                    }
                                }

                            }
                            // Only the new-thread messages are stored; messages for known threads
                            // are dropped from this page.
                            if (newThreadMessageList.size > 0) {
                                IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                    newThreadMessageList,
                                    username,
                                    isMainHistory
                                )
                            }
                            // For a specific target, an empty filtered list here also calls
                            // onEmptyResponseFound, even if the server returned messages.
                            sendUserWiseFetchCommand(newThreadMessageList)

                            // A page with no messages in either list means the history is used up,
                            // so the oldest thread is marked as fetched and the listener is told.
                            if ((msg.size + futureMsg.size) == 0) {
                                UserDataManager.setOldestThreadFetched()
                                messageNewThreadFetchListener.onNewThreadFound()
                                messageNewThreadFetchListener.messageFetchComplete()

                            }


                            Timber.i("hfw fetchHistoryForNewThread : new" + newThreadMessageList.size + " old: " + (total + futureTotal))
                            //if no new message call fetch again

                            var lastTime = Long.MAX_VALUE    // set first Math.min more than Long max last time from message !
                            // Unlike the other fetches, the minimum here covers both msg and
                            // futureMsg.
                            msg.asSequence().forEach { message ->
                                if (message.TIMEMS < lastTime) {
                                    lastTime = message.TIMEMS
                                }
                            }
                            futureMsg.asSequence().forEach { message ->
                                if (message.TIMEMS < lastTime) {
                                    lastTime = message.TIMEMS
                                }
                            }

                            Timber.i("hfw IMHistoryFetchTest Thread fetch last time : $lastTime")
                            Timber.i(
                                "hfw IMHistoryFetchTest Thread fetch oldestThreadTime : %s",
                                UserDataManager.getOldestMessageThreadTime()
                            )
                            // The stored time only ever decreases. On an empty page lastTime stays
                            // Long.MAX_VALUE and nothing changes.
                            if (lastTime < UserDataManager.getOldestMessageThreadTime()) {
                                isOldMessageThreadTimeUpdated = true
                                UserDataManager.setOldestMessageThreadTime(lastTime)
                            }

                            // It fetches again only when nothing new was found, the server
                            // reported messages, and the oldest time moved back. Because the time
                            // must drop each round, every repeat ends strictly earlier than the
                            // one before.
                            if ((newThreadMessageList.size == 0) && ((total + futureTotal) > 0) && isOldMessageThreadTimeUpdated) {
                                Timber.i("hfw calling new thread")
                                Gui.get().run {
                                    fetchHistoryForNewThread(messageNewThreadFetchListener)
                                }
                            } else {
                                // This branch is reached when new threads were found or the server
                                // count was zero but the time still moved. The listener then gets
                                // messageFetchFailed, and if the time did not move it gets
                                // messageFetchComplete.
                                if (isOldMessageThreadTimeUpdated) {
                                    Timber.i("hfw calling failed")

                                    messageNewThreadFetchListener.messageFetchFailed()
                                } else {
                                    Timber.i("hfw calling fetchComplete")

                                    messageNewThreadFetchListener.messageFetchComplete()
                                }

                            }
                        }
                    }
                }

                // Unlike the other fetches, a failed request is reported to the listener.
                override fun onFailed(s: String?) {
                    Timber.i("hfw IMHistoryFetch Response Failed: $s")
                    messageNewThreadFetchListener.messageFetchFailed()
                }
            })
    }


    /**
     * Pages backwards from endTime until a page's oldest msg timestamp falls below startTime. For
     * example, with startTime 1000, a page whose oldest message is 1500 leads to a fetch ending at
     * 1500, and a following page reaching 900 stops the loop.
     */
    fun fetchHistoryForRange(endTime: Long, startTime: Long) {

        IMHistoryApi.fetchIMHistory(
            endTime,
            if (isGroup) "-1" else target,
            if (isGroup) target else "-1",
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    Timber.i(": $startTime endTime: $endTime")
                    // This stays Long.MAX_VALUE unless total is positive, because it is only
                    // lowered inside that branch.
                    var lastTime = Long.MAX_VALUE
                    val response = gson.fromJson(resp, HistoryResponse::class.java)
                    response.run {
                        Timber.i("hfw toUser: $toUser groupID: $groupID")
                        if (toUser == "-1" && groupID == -1) {
                            isMainHistory = true
                        }

                        if (total > 0) {
                            msg.asSequence().forEach { message ->
                                if (message.TIMEMS < lastTime) {
                                    lastTime = message.TIMEMS
                                }
                            }
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                msg,
                                username,
                                isMainHistory
                            )
                        }


                        // This is sent before futureMsg is stored, and only msg counts here.
                        sendUserWiseFetchCommand(msg)
                        if (futureTotal > 0) {
                            IMHistoryResponseHandler.getHistoryHandler()?.addHistoryMessage(
                                futureMsg,
                                username,
                                isMainHistory
                            )
                        }

                        // The next request uses lastTime itself as its end time, not lastTime - 1.
                        // The loop ends once a page reaches back before startTime or both counts
                        // are zero.
                        if (lastTime >= startTime) {
                            if (total > 0 || futureTotal > 0) {
                                fetchHistoryForRange(lastTime, startTime)
                            }
                        }
                    }
                }

                // A failure ends the range walk at this page, and nothing is retried.
                override fun onFailed(s: String?) {
                    Log.i("IM_HISTORY", "IMHistoryFetch Response Failed: $s")
                }
            })
    }

}
