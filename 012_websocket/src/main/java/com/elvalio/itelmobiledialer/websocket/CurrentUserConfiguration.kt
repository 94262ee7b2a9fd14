package com.elvalio.itelmobiledialer.websocket

/**
 * Property form of WebSocketManager.getCurrentUserConfiguration(), as WsEvents reads it.
 */
val WebSocketManager.Companion.currentUserConfiguration: WebSocketUserConfiguration?
    get() = getCurrentUserConfiguration()
