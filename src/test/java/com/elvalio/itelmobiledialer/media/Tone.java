/*
 * Makes sine-wave PCM test signals and measures them: frequency from sign changes, and loudness as
 * root mean square.
 */
package com.elvalio.itelmobiledialer.media;

/** Test tones and their measured frequency. */
public final class Tone {
    private Tone() {
    }

    public static short[] of(int hz, int rate, int samples, int amplitude) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / rate));
        return pcm;
    }

    /** Frequency from the zero crossings of pcm[from, to). */
    public static double frequency(short[] pcm, int from, int to, int rate) {
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if ((pcm[i - 1] < 0) != (pcm[i] < 0)) crossings++;
        }
        // Two sign changes per cycle: 1000 crossings over 8001 samples at 8000 Hz span 8000
        // intervals, giving 1000 / 2 × 8000 / 8000 = 500 Hz.
        return crossings / 2.0 * rate / (to - from - 1);
    }

    public static double rms(short[] pcm, int from, int to) {
        double e = 0;
        for (int i = from; i < to; i++) e += (double) pcm[i] * pcm[i];
        return Math.sqrt(e / Math.max(1, to - from));
    }
}
