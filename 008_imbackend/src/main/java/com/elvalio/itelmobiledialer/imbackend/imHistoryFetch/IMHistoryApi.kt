/*
 * Gives callers one static entry point for a history request and starts a new
 * IMHistoryApiWebSocket for each call, so every request keeps its own response listener.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.ResponseListener

object IMHistoryApi {
    fun fetchIMHistory(
        toTime: Long,
        toUser: String,
        groupID: String,
        apiResponseListener: ResponseListener
    ) {
        fetchIMHistoryByWebSocket(toTime, toUser, groupID, apiResponseListener)
    }

    private fun fetchIMHistoryByWebSocket(toTimeStamp: Long, toUser: String, groupID: String, apiResponseListener: ResponseListener) {
        // The constructor takes the time, then the group, then the user, which is not the order of
        // this method's parameters, so the arguments are reordered here on purpose.
        val iMHistoryApiWebSocket = IMHistoryApiWebSocket(toTimeStamp, groupID, toUser, apiResponseListener)
        iMHistoryApiWebSocket.fetchIMHistory()
    }
}
