package com.elvalio.itelmobiledialer.media.enhance;

/**
 * The test clip sent instead of the microphone when prerecorded audio is on: 8 kHz 16-bit mono, 4 s of a
 * voice-band tone pair (400 Hz and 1 kHz), half a second on, a quarter second off.
 */
public class PrerecordedAudio {
    public static short[] array = clip(8000, 4);

    private static short[] clip(int rate, int seconds) {
        short[] pcm = new short[rate * seconds];
        for (int i = 0; i < pcm.length; i++) {
            boolean on = (i % (rate * 3 / 4)) < rate / 2;
            double t = (double) i / rate;
            pcm[i] = on ? (short) (6000 * (Math.sin(2 * Math.PI * 400 * t) + Math.sin(2 * Math.PI * 1000 * t))) : 0;
        }
        return pcm;
    }
}
