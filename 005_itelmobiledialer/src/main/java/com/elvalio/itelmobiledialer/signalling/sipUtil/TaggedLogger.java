package com.elvalio.itelmobiledialer.signalling.sipUtil;

/** The SDK's name for the app's tagged logger. */
public class TaggedLogger extends com.elvalio.itelmobiledialer.util.TaggedLogger {
    public TaggedLogger(String tag) {
        super(tag);
    }
}
