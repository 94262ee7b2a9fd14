package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import java.util.ArrayList;

/** Answer of CallerIdApi.get: an error, or the user's caller IDs (null when the server gave none). */
public interface CallerIdFetchListener {
    void onFetchCallerId(Exception error, ArrayList<String> callerIds);
}
