/*
 * Lazily created singleton whose static limits size the playback queue and the NACK bookkeeping;
 * getMediaID always returns -1.
 */
package com.elvalio.itelmobiledialer.media.controller;

public class Configurations {

    private static Configurations config = null;
    public static final int MAX_QUEUE_SIZE = 30;
    public static final int MAX_NACK_SEND_RANGE = 50;

    public static synchronized Configurations getInstance() {
        if (config == null) {
            config = new Configurations();
        }
        return config;
    }

    public int getMediaID() {
        return -1;
    }
}
