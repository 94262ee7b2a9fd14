package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

/** Answer of CallerIdApi.add/remove: null when done, else the error. */
public interface CallerIdAddRemoveRequestListener {
    void onDone(Exception error);
}
