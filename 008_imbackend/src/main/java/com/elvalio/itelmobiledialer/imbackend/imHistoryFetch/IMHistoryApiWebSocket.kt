/*
 * Carries one history request over the shared websocket hook and reports its result.
 * fetchIMHistory sends a WebSocketHistoryFetchRequestData, stamped with the current time, and
 * registers this object as the callback. onResponseReceived then sends the raw response to
 * onSuccess or onFailed on the caller's ResponseListener.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.ResponseListener
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.WebSocketHistoryFetchResponseListener

class IMHistoryApiWebSocket(private val toTimeStamp: Long, private val groupId: String, private val number: String, val apiResponseListener: ResponseListener) : WebSocketHistoryFetchResponseListener {

    fun fetchIMHistory() {
        try {
            WebSocketHistoryEventHock.webSocketHistoryEventHock
                    .requestToHistoryFetch(WebSocketHistoryFetchRequestData(toTimeStamp, groupId, number, System.currentTimeMillis()), this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponseReceived(isSuccessful: Boolean, response: String?) {
        // The response string is passed on unchanged and may be null on either branch.
        if (isSuccessful) apiResponseListener.onSuccess(response)
        else apiResponseListener.onFailed(response)
    }
}
