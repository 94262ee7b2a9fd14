/*
 * Sends one IM history request through WebSocketHistoryEventHock and registers itself as the
 * response listener. The websocket result is then turned into onSuccess or onFailed on the
 * caller's ResponseListener.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.ResponseListener
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.WebSocketHistoryFetchResponseListener

class IMHistoryApiWebSocket(private val toTimeStamp: Long, private val groupId: String,
                            private val number: String, val apiResponseListener: ResponseListener)
    : WebSocketHistoryFetchResponseListener {
    fun fetchIMHistory() {
        try {
            // The request is stamped with the current time as its send time.
            WebSocketHistoryEventHock.webSocketHistoryEventHock.requestToHistoryFetch(WebSocketHistoryFetchRequestData(
                    toTimeStamp, groupId, number, System.currentTimeMillis()),
                    this)
        } catch (e: Exception) {
            // If the request throws, the error is only printed and apiResponseListener receives no
            // callback.
            e.printStackTrace()
        }
    }

    /**
     * The raw response string is passed through in both cases, including on failure.
     */
    override fun onResponseReceived(isSuccessful: Boolean, response: String?) {
        if (isSuccessful) {
            apiResponseListener.onSuccess(response)
        } else {
            apiResponseListener.onFailed(response)
        }
    }
}
