/*
 * Entry point for IM history fetching. Each call builds a new IMHistoryApiWebSocket and starts its
 * request, and the result reaches the supplied listener.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.ResponseListener

object IMHistoryApi {
    fun fetchIMHistory(toTime: Long, toUser: String, groupID: String, apiResponseListener: ResponseListener) {
        fetchIMHistoryByWebSocket(toTime, toUser, groupID, apiResponseListener)
    }

    private fun fetchIMHistoryByWebSocket(toTimeStamp: Long, sipuser: String, groupId: String, apiResponseListener: ResponseListener) {
        // The constructor takes time, group, then user, unlike this method's parameter order.
        val imHistoryApiWebSocket = IMHistoryApiWebSocket(toTimeStamp, groupId, sipuser, apiResponseListener)
        imHistoryApiWebSocket.fetchIMHistory()
    }
}
