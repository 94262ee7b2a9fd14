/*
 * Callback pair: onSuccess gets the response body, onFailed an error message.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners;

public interface ResponseListener {
    void onSuccess(String body);
    void onFailed(String errorMessage);
}
