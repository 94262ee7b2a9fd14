package com.elvalio.itelmobiledialer.util;

import timber.log.Timber;

/** A logger bound to one tag. */
public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Timber.tag(tag).d(message);
    }
}
