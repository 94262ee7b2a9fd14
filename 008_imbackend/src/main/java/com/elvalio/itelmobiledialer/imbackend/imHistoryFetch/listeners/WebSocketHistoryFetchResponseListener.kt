package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners

interface WebSocketHistoryFetchResponseListener {
    /**
     * response may be null even when isSuccessful is true, so implementers must handle null.
     */
    fun onResponseReceived(isSuccessful: Boolean, response: String?)
}
