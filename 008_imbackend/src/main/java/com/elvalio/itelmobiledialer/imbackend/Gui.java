package com.elvalio.itelmobiledialer.imbackend;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class Gui {
    private static final Gui instance = new Gui();

    public static Gui get() {
        return instance;
    }

    public void run(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
