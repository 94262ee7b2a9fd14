package com.elvalio.itelmobiledialer.util;

import android.os.Handler;
import android.os.Looper;

/** The main (UI) thread's handler. */
public final class HandlerProvider {
    private static Handler uiHandler;

    private HandlerProvider() {
    }

    public static synchronized Handler getUiHandler() {
        if (uiHandler == null || uiHandler.getLooper() != Looper.getMainLooper()) uiHandler = new Handler(Looper.getMainLooper());
        return uiHandler;
    }
}
