/*
 * Mirrors android.util.Log's static v, d, i, w and e calls; each sends the message to Timber at
 * the same level under the given tag.
 */
package com.elvalio.itelmobiledialer.util;

import timber.log.Timber;

/** android.util.Log's static calls, handed on to the planted log tree. */
public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) {
        // Timber.tag applies only to the next log call on this thread, so it is chained straight
        // into the call.
        Timber.tag(tag).v(message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void i(String tag, String message) {
        Timber.tag(tag).i(message);
    }

    public static void w(String tag, String message) {
        Timber.tag(tag).w(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
