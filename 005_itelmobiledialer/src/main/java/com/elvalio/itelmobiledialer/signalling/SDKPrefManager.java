/*
 * Keeps two SDK values in a private SharedPreferences file: whether the main history is loading
 * for the first time, and when the user was last registered, which SIPProvider writes on each
 * accepted registration reply.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences (IM history state). */
public class SDKPrefManager {

    private static final String NAME = "SDKPreference";
    static final String LAST_ONLINE_TIME = "LAST_ONLINE_TIME";
    private static final String MAIN_HISTORY_FIRST_TIME = "MAIN_HISTORY_FIRST_TIME";

    /**
     * The context comes from the current SIPProvider singleton, so every accessor needs
     * getSipProvider(Context, ...) to have run first.
     */
    private static SharedPreferences prefs() {
        Context c = SIPProvider.getSipProvider().getContext();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setIsMainHistoryLoadingForFirstTime(boolean value) {
        prefs().edit().putBoolean(MAIN_HISTORY_FIRST_TIME, value).apply();
    }

    /** When the user was last registered (ms), 0 before the first registration. */
    public static long getLastOnlineTime() {
        return prefs().getLong(LAST_ONLINE_TIME, 0);
    }

    static void setLastOnlineTime(long time) {
        prefs().edit().putLong(LAST_ONLINE_TIME, time).apply();
    }
}
