package com.elvalio.itelmobiledialer.websocket

/**
 * The name WebSocketManager builds its socket event handler under; the handler is WsEvents.
 */
typealias WsEventsListener = WsEvents
