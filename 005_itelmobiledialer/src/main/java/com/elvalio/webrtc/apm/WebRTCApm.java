package com.elvalio.webrtc.apm;

import com.elvalio.logger.Timber;

/**
 * WebRTC audio processing of the captured audio (library "webrtc_apm"): noise suppression, echo cancellation
 * (the played audio is its reference, given through analyzeReverseStream), gain control, high-pass filter, after a
 * fixed pre-gain. Audio is processed in place in 10 ms frames at the rate given here. The recorder thread
 * processes, the player thread feeds the reference and any thread may release: the calls are serialized.
 */
public class WebRTCApm {
    static {
        System.loadLibrary("webrtc_apm");
    }

    private final int sampleRate;
    private final boolean debugLog;
    private long handle;

    public WebRTCApm(int sampleRate, boolean debugLog) {
        this.sampleRate = sampleRate;
        this.debugLog = debugLog;
        handle = create(sampleRate);
        if (handle == 0) throw new IllegalArgumentException("WebRTC APM not created for " + sampleRate + " Hz");
    }

    private static native long create(int sampleRate);
    private static native int configure(long handle, boolean ns, boolean aec, boolean mobileAec, boolean agc1, boolean agc2, boolean hpf, float preGain);
    private static native int process(long handle, short[] audio, int offset, int length);
    private static native int analyzeReverse(long handle, short[] audio, int offset, int length);
    private static native void destroy(long handle);

    /** Turns the stages on or off; returns 0 or the module's error. */
    public synchronized int initialize(boolean ns, boolean aec, boolean mobileAec, boolean agc1, boolean agc2, boolean hpf, float preGain) {
        if (handle == 0) return -1;
        int res = configure(handle, ns, aec, mobileAec, agc1, agc2, hpf, preGain);
        if (debugLog) {
            Timber.i("WebRTCApm %s Hz ns %s aec %s mobileAec %s agc1 %s agc2 %s hpf %s preGain %s: %s", sampleRate, ns, aec, mobileAec, agc1, agc2, hpf, preGain, res);
        }
        return res;
    }

    /** Processes captured audio[offset, offset+length) in place; returns 0 or the module's error. */
    public synchronized int processStream(short[] audio, int offset, int length) {
        if (handle == 0) return -1;
        int res = process(handle, audio, offset, length);
        if (debugLog && res != 0) Timber.w("WebRTCApm processStream: %s", res);
        return res;
    }

    /** Gives the audio about to be played as the echo canceller's reference; audio is left as it is. */
    public synchronized int analyzeReverseStream(short[] audio, int offset, int length) {
        if (handle == 0) return -1;
        int res = analyzeReverse(handle, audio, offset, length);
        if (debugLog && res != 0) Timber.w("WebRTCApm analyzeReverseStream: %s", res);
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
