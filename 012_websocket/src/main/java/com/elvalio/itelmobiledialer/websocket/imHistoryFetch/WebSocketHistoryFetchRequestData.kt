/*
 * Immutable value holding two Long timestamps, a group id and a number.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

data class WebSocketHistoryFetchRequestData(val toTimeStamp: Long, val groupId: String, val number: String, val timeStamp: Long)
