/*
 * Selects whether chat history is fetched over HTTP API or WebSocket.
 */
package com.elvalio.itelmobiledialer.types

enum class IMHistoryFetcherType {
    HTTP_API,
    WEB_SOCKET
}
