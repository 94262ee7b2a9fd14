package com.reve.audio.libraries.dlls.audio_filters.rnnoise;

import android.content.Context;

/**
 * Stand-in for the RNNoise noise-suppression library the recorder and player name (a native Xiph RNNoise wrapper;
 * no package of it is served): audio passes through unchanged. Noise suppression itself is done by WebRTCApm.
 */
public class RNNoise {
    public RNNoise(int sampleRate, int channels, Context context) {
    }

    /** Leaves audio[offset, offset+length) as it is. */
    public void processStream(short[] audio, int offset, int length) {
    }
}
