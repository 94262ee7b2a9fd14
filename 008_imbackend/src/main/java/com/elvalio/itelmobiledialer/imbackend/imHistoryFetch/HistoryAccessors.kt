package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.listeners.HistoryFetchListeners

/**
 * Function forms of the companion properties the history classes read through getters.
 */
fun WebSocketManager.Companion.getImHistoryFetchListener(): HistoryFetchListeners? = imHistoryFetchListener

fun IMHistoryResponseHandler.Companion.getHistoryHandler(): IMHistoryResponseHandler? = historyHandler
