/*
 * Pairs a success flag with a response string that cannot be null.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

data class WebSocketHistoryFetchResponseData(val isSuccessful: Boolean, val response: String)
