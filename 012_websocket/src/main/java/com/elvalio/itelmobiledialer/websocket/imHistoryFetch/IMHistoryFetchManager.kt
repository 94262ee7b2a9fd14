/*
 * Runs instant-message history fetches according to the fetch type fixed at construction. Each
 * fetch builds an IMHistoryFetcher that reports back through this class as its user-wise listener.
 * The last-fetch time is read once from UserDataManager and used as the start of range fetches.
 * All-conversation fetches and per-user dashboard fetches then store the current time as the new
 * last-fetch time. fetchUserWise skips keys already recorded in alreadyFetchingUserMap. For
 * user-wise fetches, target and isGroup must be set before fetch(), and an empty response marks
 * that conversation's history finished.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import com.elvalio.itelmobiledialer.websocket.Executor
import com.elvalio.itelmobiledialer.websocket.Gui
import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.IMHistoryFetchUserWiseFetchCommandListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.MessageNewThreadFetchListener

import timber.log.Timber

class IMHistoryFetchManager(private val imHistoryFetchType: IMHistoryFetchType) :
    IMHistoryFetchUserWiseFetchCommandListener {
    /**
     * Read only in init, so every range fetch by this instance starts at the stored time as it was
     * at construction, even after later fetches overwrite it.
     */
    private val longLastHistoryFetchTime: Long
    var target = ""
    var isGroup = false
    /**
     * Keys have the form "target-isGroup", e.g. "abc-true"; entries are added only in fetchForUser
     * and never removed here.
     */
    var alreadyFetchingUserMap = HashMap<String, Boolean>()
    var imFetchChatWindowListener: IMFetchChatWindowListener? = null
    /**
     * Must be assigned before fetch() for IM_HISTORY_REFRESH_MANUAL_CHAT_LIST, otherwise reading
     * it throws.
     */
    lateinit var messageNewThreadFetchListener: MessageNewThreadFetchListener

    init {
        longLastHistoryFetchTime = UserDataManager.getLastIMHistoryFetchTime()
    }

    fun fetch() {
        Timber.i("IM_HISTORY_time $longLastHistoryFetchTime")
        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> fetchAtSignUp()
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> fetchAtDashboard()
            IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE -> fetchForUser()
            IMHistoryFetchType.IM_HISTORY_REFRESH_MANUAL_CHAT_LIST -> fetchFromChatList()
            else -> {}
        }
    }

    private fun fetchFromChatList() {
        Timber.i("hfw fetching at chatList ")
        // The same "-1" target with isGroup false is passed by the sign-up and dashboard fetches
        // of all conversations.
        val imHistoryFetcherSingleUser = IMHistoryFetcher(
            "-1",
            isGroup = false,
            userWiseFetchCommandListener = this
        )
        imHistoryFetcherSingleUser.fetchHistoryForNewThread(
            messageNewThreadFetchListener
        )
    }

    private fun fetchUserWiseAtSignUp(target: String, isGroup: Boolean) {
        Timber.i("hfw fetching UserWise at signUp")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(
            target = target,
            isGroup = isGroup,
            userWiseFetchCommandListener = this
        )
        // Passes count 1 for a single user, against 10 in the all-conversation sign-up fetch.
        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(
            endTime = System.currentTimeMillis(),
            count = 1
        )
    }

    private fun fetchUserWiseAtDashboard(target: String, isGroup: Boolean) {
        Timber.i("hfw fetching userWise at dashBoard ")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(
            target = target,
            isGroup = isGroup,
            userWiseFetchCommandListener = this
        )
        imHistoryFetcherSingleUser.fetchHistoryForRange(
            endTime = System.currentTimeMillis(),
            startTime = longLastHistoryFetchTime
        )
        // Updates only the persisted time, not longLastHistoryFetchTime, so later per-user fetches
        // from this instance still start at the original time.
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchAtSignUp() {
        Timber.i("hfw Fetching at signup")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(
            "-1",
            isGroup = false,
            userWiseFetchCommandListener = this
        )
        Timber.i("hfw time: %s", System.currentTimeMillis())
        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(System.currentTimeMillis(), 10)
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchAtDashboard() {
        Timber.i("hfw fetching at dashBoard ")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(
            "-1",
            isGroup = false,
            userWiseFetchCommandListener = this
        )
        imHistoryFetcherSingleUser.fetchHistoryForRange(
            endTime = System.currentTimeMillis(),
            startTime = longLastHistoryFetchTime
        )
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchForUser() {
        Timber.i("hfw fetching for user ")
        // The work runs through Executor, so fetch() can return before the map entry is set, and
        // target and isGroup are read when the block runs.
        Executor.ex {
            alreadyFetchingUserMap["$target-$isGroup"] = true
            val imHistoryFetcherSingleUser: IMHistoryFetcher
            if (isGroup) {
                // Subtracting 1 ends the request just before the oldest stored message, e.g.
                // oldest 5000 gives 4999. The !! throws if WebSocketManager.imHistoryFetchListener
                // is null.
                val oldestMessageTimeStamp =
                    WebSocketManager.imHistoryFetchListener!!.getOldestMessageDateForGroup(target)
                imHistoryFetcherSingleUser = IMHistoryFetcher(
                    target = target,
                    isGroup = true,
                    userWiseFetchCommandListener = this
                )
                imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTimeStamp - 1, 1)
            } else {
                val oldestMessageTimeStamp =
                    WebSocketManager.imHistoryFetchListener!!.getOldestMessageDateForUser(target)
                imHistoryFetcherSingleUser = IMHistoryFetcher(
                    target,
                    isGroup = false,
                    userWiseFetchCommandListener = this
                )
                imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTimeStamp - 1, 1)
            }
        }
    }

    override fun fetchUserWise(target: String, isGroup: Boolean) {
        val key = "$target-$isGroup"
        // Any key seen before is ignored.
        if (alreadyFetchingUserMap.containsKey(key)) {
            return
        }
        // Only sign-up and inactivity managers act on per-user requests; the other types drop
        // them.
        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> fetchUserWiseAtSignUp(target, isGroup)
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> fetchUserWiseAtDashboard(target, isGroup)
            else -> return

        }
    }

    override fun onEmptyResponseFound() {
        // The key is built from the current target and isGroup fields, not from the response.
        if (imHistoryFetchType == IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE) {
            val key = "$target-$isGroup"
            UserDataManager.setImHistoryFetchFinished(key)
            // Does nothing when no chat window listener is set.
            Gui.get().run { imFetchChatWindowListener?.stopSwipeUpToFetch() }
        }
    }
}
