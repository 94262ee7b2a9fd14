package com.elvalio.webrtc.apm;

import com.elvalio.logger.Timber;

/**
 * WebRTC automatic gain control of the played audio (library "webrtc_apm"): brings quiet or loud far-end speech
 * to a steady level, with a limiter, in place, in 10 ms frames at the rate given here.
 */
public class WebRTCAgc {
    static {
        System.loadLibrary("webrtc_apm");
    }

    private final boolean debugLog;
    private long handle;

    public WebRTCAgc(int sampleRate, boolean debugLog) {
        this.debugLog = debugLog;
        handle = create(sampleRate);
        if (handle == 0) throw new IllegalArgumentException("WebRTC AGC not created for " + sampleRate + " Hz");
    }

    private static native long create(int sampleRate);
    private static native int process(long handle, short[] audio, int offset, int length);
    private static native void destroy(long handle);

    /** Levels audio[offset, offset+length) in place; returns 0 or the module's error. */
    public synchronized int processStream(short[] audio, int offset, int length) {
        if (handle == 0) return -1;
        int res = process(handle, audio, offset, length);
        if (debugLog && res != 0) Timber.w("WebRTCAgc processStream: %s", res);
        return res;
    }

    public synchronized boolean isReleased() {
        return handle == 0;
    }

    public synchronized void release() {
        destroy(handle);
        handle = 0;
    }
}
