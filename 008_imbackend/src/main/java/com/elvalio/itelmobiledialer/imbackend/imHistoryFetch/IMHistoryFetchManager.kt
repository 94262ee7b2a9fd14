/*
 * Chooses and starts one kind of history fetch, based on the IMHistoryFetchType given at
 * construction, and handles the callbacks from the IMHistoryFetcher instances it creates. fetch()
 * sends the sign-up, dashboard, per-conversation or chat-list case to its own path, and each path
 * builds a fetcher with this manager as its listener. The last fetch time is read from
 * UserDataManager once at construction, and the bulk paths store the current time again after they
 * start. A per-conversation fetch needs target and isGroup set first. alreadyFetchingUserMap then
 * stops later fetchUserWise callbacks from starting that conversation again.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.Executor
import com.elvalio.itelmobiledialer.imbackend.Gui
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.IMHistoryFetchUserWiseFetchCommandListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.MessageNewThreadFetchListener
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort
import com.elvalio.logger.Timber

class IMHistoryFetchManager(private val imHistoryFetchType: IMHistoryFetchType, private val shouldFetch: Boolean) : IMHistoryFetchUserWiseFetchCommandListener {
    /**
     * This is a snapshot, so later calls to setLastIMHistoryFetchTime do not change the value this
     * instance uses.
     */
    private val longLastHistoryFetchTime: Long = UserDataManager.getLastIMHistoryFetchTime()
    /**
     * Must be assigned before fetch() runs for IM_HISTORY_REFRESH_MANUAL_CHAT_LIST, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var messageNewThreadFetchListener: MessageNewThreadFetchListener
    /**
     * With isGroup, names the conversation for the USER_WISE path and for onEmptyResponseFound, so
     * set both before those run.
     */
    var target: String = ""
    var isGroup: Boolean = false
    /**
     * Keys look like "<target>-<isGroup>", for example "42-true", and only presence is checked,
     * not the stored value.
     */
    var alreadyFetchingUserMap: HashMap<String, Boolean> = HashMap()
    var imFetchChatWindowListener: IMFetchChatWindowListener? = null

    init {
        Voldemort.avrakaDavra()
    }

    fun fetch() {
        // Every entry point repeats this guard, so a manager built with shouldFetch false does
        // nothing.
        if (!shouldFetch) return

        Timber.i("IM_HISTORY_time $longLastHistoryFetchTime")
        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> {
                fetchAtSignUp()
            }
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> {
                fetchAtDashboard()
            }
            IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE -> {
                fetchForUser()
            }
            IMHistoryFetchType.IM_HISTORY_REFRESH_MANUAL_CHAT_LIST -> fetchFromChatList()
        }
    }

    fun fetch(toTimestamp: Long) {
        if (!shouldFetch) return
        if (toTimestamp != 0L) return
        Timber.i("IM_HISTORY_time $toTimestamp")
        fetchForUser(toTimestamp)
    }

    private fun fetchFromChatList() {
        if (!shouldFetch) return
        Timber.i("hfw fetching at chatList ")
        // Uses the same "-1" target and non-group flag as the sign-up and dashboard bulk paths.
        val imHistoryFetcherSingleUser = IMHistoryFetcher("-1", false, this)
        imHistoryFetcherSingleUser.fetchHistoryForNewThread(messageNewThreadFetchListener)
    }

    private fun fetchUserWiseAtSignUp(target: String, isGroup: Boolean) {
        if (!shouldFetch) return
        Timber.i("hfw fetching UserWise at signUp")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(target, isGroup, this)
        // Asks for 1 here, against 10 in fetchAtSignUp.
        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(System.currentTimeMillis(), 1)
    }

    private fun fetchUserWiseAtDashboard(target: String, isGroup: Boolean) {
        if (!shouldFetch) return
        Timber.i("hfw fetching userWise at dashBoard ")
        val imHistoryFetcherSingleUser = IMHistoryFetcher(target, isGroup, this)
        // Passes the current time and the snapshot of the last fetch time, then moves the stored
        // time forward. For example, with a snapshot of 1000 and a clock of 5000, the range passed
        // is (5000, 1000) and 5000 is saved.
        imHistoryFetcherSingleUser.fetchHistoryForRange(System.currentTimeMillis(), longLastHistoryFetchTime)
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchAtSignUp() {
        if (!shouldFetch) return
        Timber.i("hfw Fetching at signup")
        val imHistoryFetcherSingleUser = IMHistoryFetcher("-1", false, this)
        Timber.i("hfw time: %s", System.currentTimeMillis())
        // The stored time is updated as soon as this call returns, without checking any result the
        // fetch reports.
        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(System.currentTimeMillis(), 10)
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchAtDashboard() {
        if (!shouldFetch) return
        Timber.i("hfw fetching at dashBoard ")
        val imHistoryFetcherSingleUser = IMHistoryFetcher("-1", false, this)
        imHistoryFetcherSingleUser.fetchHistoryForRange(System.currentTimeMillis(), longLastHistoryFetchTime)
        UserDataManager.setLastIMHistoryFetchTime(System.currentTimeMillis())
    }

    private fun fetchForUser() {
        if (!shouldFetch) return
        Timber.i("hfw fetching for user ")
        // Runs on the background executor, so fetch() returns before the lookup or the request
        // happens.
        Executor.ex {
            // Marks the conversation before fetching, so fetchUserWise callbacks for the same key
            // return early.
            alreadyFetchingUserMap[target + "-" + isGroup] = true
            if (isGroup) {
                // Both !! operators throw inside the executor task if no listener is registered or
                // no oldest time is stored for the target.
                val oldestMessageTime = WebSocketManager.getImHistoryFetchListener()!!
                        .getOldestMessageDateForGroup(target)
                val imHistoryFetcherSingleUser = IMHistoryFetcher(target, true, this)
                // Fetches one batch, starting from the oldest message time already stored for the
                // group.
                imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTime!!, 1)
            } else {
                val oldestMessageTime = WebSocketManager.getImHistoryFetchListener()!!
                        .getOldestMessageDateForUser(target)
                val imHistoryFetcherSingleUser = IMHistoryFetcher(target, false, this)
                imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTime!!, 1)
            }
        }
    }

    private fun fetchForUser(oldestMessageTime: Long) {
        if (!shouldFetch) return
        Timber.i("hfw fetching for user ")
        if (oldestMessageTime == Long.MAX_VALUE) {
            Executor.ex {
                val imHistoryFetchListener = WebSocketManager.getImHistoryFetchListener()!!
                val oldestMessageTimeFromDB = imHistoryFetchListener.getOldestMessageDateForGroup(target)
                // Only fetch when the stored oldest time differs from the requested one
                if (oldestMessageTimeFromDB == null || oldestMessageTime != oldestMessageTimeFromDB) {
                    // Uses the same key format as fetchForUser() and fetchUserWise, so a fetch
                    // started here also blocks duplicate callbacks.
                    alreadyFetchingUserMap[target + "-" + isGroup] = true
                    if (isGroup) {
                        val imHistoryFetcherSingleUser = IMHistoryFetcher(target, true, this)
                        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTime, 1)
                    } else {
                        val imHistoryFetcherSingleUser = IMHistoryFetcher(target, false, this)
                        imHistoryFetcherSingleUser.fetchHistoryFromForTimes(oldestMessageTime, 1)
                    }
                }
            }
        }
    }

    /**
     * Only the sign-up and inactivity types react. The USER_WISE and chat-list types ignore this
     * callback.
     */
    override fun fetchUserWise(target: String, isGroup: Boolean) {
        if (!shouldFetch) return

        if (alreadyFetchingUserMap.containsKey(target + "-" + isGroup)) return

        when (imHistoryFetchType) {
            IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP -> fetchUserWiseAtSignUp(target, isGroup)
            IMHistoryFetchType.IM_HISTORY_FETCH_INACTIVITY -> fetchUserWiseAtDashboard(target, isGroup)
            else -> { }
        }
    }

    override fun onEmptyResponseFound() {
        if (imHistoryFetchType != IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE) return
        // Builds the same key format as alreadyFetchingUserMap, so UserDataManager records which
        // conversation has no more history.
        val targetKey = "${target}-$isGroup"
        UserDataManager.setImHistoryFetchFinished(targetKey)
        // Posted to the GUI thread because it touches the chat window; if no window listener is
        // set, nothing happens.
        Gui.get().run(Runnable {
            imFetchChatWindowListener?.stopSwipeUpToFetch()
        })
    }
}
