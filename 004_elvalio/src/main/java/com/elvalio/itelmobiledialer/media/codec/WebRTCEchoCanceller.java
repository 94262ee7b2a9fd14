/*
 * Keeps one shared native echo canceller from the webrtc_aec library, tied to a single sample
 * rate. getInstance builds and initializes it, discarding an existing instance whose rate differs;
 * callers then pass audio buffers to the native methods until release frees the native state.
 */
package com.elvalio.itelmobiledialer.media.codec;

import android.media.AudioManager;
import android.os.Build;

import timber.log.Timber;

public class WebRTCEchoCanceller {

    private static WebRTCEchoCanceller aec;
    private int sampleRate = 0;

    static {
            System.loadLibrary("webrtc_aec");
            aec = null;
    }

    private WebRTCEchoCanceller() {

    }

    public static synchronized WebRTCEchoCanceller getInstance(AudioManager am, int sampleRate) {
        Timber.d("::WebRTCEchoCanceller getInstance");
         // A request at a new sample rate releases the old native state before reinitializing.
         if (aec == null || aec.sampleRate != sampleRate) {
             if (aec != null) aec.release();
             // Passes 110 to native initialization on API levels above Lollipop, otherwise 220.
             int delay = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? 110 : 220;
             aec = new WebRTCEchoCanceller();
             aec.sampleRate = sampleRate;
             aec.initializeAECPJ(sampleRate, delay, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
         }
        return aec;
    }

    private native int initializeAECPJ(int sampleRate, int delay, int maxVolume) ;

    /**
     * Clears the shared static reference, so the next getInstance builds a fresh instance.
     */
    public void release() {
        if (aec != null) {
            destroy();
            aec = null;
        }
    }

    private native  void destroy();

    public native void resetEchoCancellerPJ();

    public native int feedPlayerDataPJ(short audio[], int attenuation);

    public native void cancelEchoDataPJ(short audio[], int attenuation);
}
