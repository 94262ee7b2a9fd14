package com.elvalio.itelmobiledialer.appDatabase;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work that touches views back to the main thread.
 */
public class Gui {
    private static final Gui instance = new Gui();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Gui get() {
        return instance;
    }

    public void run(Runnable task) {
        handler.post(task);
    }
}
