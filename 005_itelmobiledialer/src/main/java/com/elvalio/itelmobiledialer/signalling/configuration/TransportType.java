/*
 * Lists transport choices: SIP, WebSocket, or a not-supported marker.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum TransportType {
    NOT_SUPPORTED,
    SIP,
    WEB_SOCKET,
}
