/*
 * Shows toasts from any thread and writes debug or error lines through Timber.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import timber.log.Timber;

/** Quick feedback: a toast on the UI thread, and plain log lines. */
public final class I {
    private I() {
    }

    public static void toast(String message) {
        toast(message, false);
    }

    public static void toast(String message, boolean longDuration) {
        // Needs AppContext.init to have run, since the toast's context comes from
        // AppContext.getAccess().
        Runnable show = () -> Toast.makeText(AppContext.getAccess().getContext(), message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; from any other thread it is posted to a
        // main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void err(String message) {
        Timber.e(message);
    }
}
