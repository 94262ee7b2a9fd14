package com.elvalio.itelmobiledialer.util;

import timber.log.Timber;

/** Debug print under a tag that the caller sets once. */
public final class SOUT {
    private static String tag = "SOUT";

    private SOUT() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void pntWithTag(String message) {
        Timber.tag(tag).d(message);
    }
}
