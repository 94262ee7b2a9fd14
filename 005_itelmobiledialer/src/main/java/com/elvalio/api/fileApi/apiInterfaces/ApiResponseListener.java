package com.elvalio.api.fileApi.apiInterfaces;

/** Answer of one request to the billing/API server: the reply body, or why it failed. */
public interface ApiResponseListener {
    void onSuccess(String response);

    void onFailed(String message);
}
