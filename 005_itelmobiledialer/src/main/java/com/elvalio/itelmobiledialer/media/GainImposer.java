package com.elvalio.itelmobiledialer.media;

public class GainImposer {

    /**
     * Scales the samples in the given range so that the peak amplitude reaches targetLevel,
     * clipping to the 16-bit range.
     */
    public static void agc(short[] audio, int offset, int len, int targetLevel, int sampleRate) {
        if (offset < 0 || len <= 0 || offset + len > audio.length)
            throw new IllegalArgumentException("Invalid offset or length");

        short maxAmplitude = 0;

        for (int i = offset; i < offset + len; i++) {
            // abs(-32768) does not fit in a short, so cap it
            maxAmplitude = (short) Math.min(Short.MAX_VALUE, Math.max(maxAmplitude, Math.abs(audio[i])));
        }

        // A silent range keeps gain at 1. A peak of 8000 with targetLevel 16000 gives gain 2.0,
        // and a peak above targetLevel gives gain below 1.
        float gain = (maxAmplitude == 0) ? 1 : (float) targetLevel / maxAmplitude;

        int adjustedSample;
        for (int i = offset; i < offset + len; i++) {
            adjustedSample = (int) (audio[i] * gain);

            // The clamp takes effect when targetLevel lies outside the 16-bit range.
            if (adjustedSample > Short.MAX_VALUE) {
                adjustedSample = Short.MAX_VALUE;
            } else if (adjustedSample < Short.MIN_VALUE) {
                adjustedSample = Short.MIN_VALUE;
            }

            audio[i] = (short) adjustedSample;
        }
    }
}
