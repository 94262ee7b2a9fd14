package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners;

/**
 * Gets either the response body or an error message.
 */
public interface ResponseListener {
    void onSuccess(String body);
    void onFailed(String errorMessage);
}
