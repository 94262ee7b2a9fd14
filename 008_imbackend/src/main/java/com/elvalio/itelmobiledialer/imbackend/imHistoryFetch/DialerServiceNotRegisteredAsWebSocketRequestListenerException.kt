package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

/**
 * The message names both setup steps, because a missing listener implementation and a missing
 * registration show up as the same failure.
 */
class DialerServiceNotRegisteredAsWebSocketRequestListenerException : Exception("Dialer Service must implement WebSocketHistoryFetchRequestListener and \n" +
        "WebSocketHistoryEventHock.Companion.getWebSocketHistoryEventHock().addListener(this);\nline must be added to DialerService onCreate method. Any of these are missing.")
