/*
 * Hands Runnables to the main thread's Looper through one lazily created, shared Handler, and
 * get() is synchronized so concurrent first calls still create only one instance.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public final class Gui {
    private static Gui instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Gui() {
    }

    public static synchronized Gui get() {
        if (instance == null) {
            instance = new Gui();
        }
        return instance;
    }

    public void run(Runnable runnable) {
        handler.post(runnable);
    }
}
