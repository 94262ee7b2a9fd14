package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import com.elvalio.itelmobiledialer.websocket.listeners.HistoryFetchListeners

/**
 * Function forms of the companion properties the history classes read through getters.
 */
fun WebSocketManager.Companion.getImHistoryFetchListener(): HistoryFetchListeners? = imHistoryFetchListener

fun IMHistoryResponseHandler.Companion.getHistoryHandler(): IMHistoryResponseHandler? = historyHandler
