/*
 * Robolectric tests that run 16 kHz audio through the WebRTC processing wrappers and check how
 * loud it comes out. Each buffer is processed in place, so the same array is measured before and
 * after. Loudness is measured only over the last second, samples RATE * 2 to the end, which leaves
 * the processors two seconds to adapt first.
 */
package com.elvalio.webrtc.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.Tone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WebRTCApmTest {
    private static final int RATE = 16000;

    @Test
    public void capturedNoiseIsSuppressed() {
        WebRTCApm apm = new WebRTCApm(RATE, false);
        // The test expects 0 from both initialize and processStream.
        assertEquals(0, apm.initialize(true, false, false, false, false, true, 1.0f));
        // The fixed seed 3 makes the Gaussian noise, with a spread of about 1500, the same on
        // every run.
        Random random = new Random(3);
        short[] noise = new short[RATE * 3];
        for (int i = 0; i < noise.length; i++) noise[i] = (short) (1500 * random.nextGaussian());
        double before = Tone.rms(noise, RATE * 2, noise.length);
        assertEquals(0, apm.processStream(noise, 0, noise.length));
        apm.release();
        assertTrue(apm.isReleased());
        // This passes only if the last second's RMS fell below a third of its earlier value, and
        // the failure message shows the before and after values.
        assertTrue(before + " -> " + Tone.rms(noise, RATE * 2, noise.length), Tone.rms(noise, RATE * 2, noise.length) < before / 3);
    }

    @Test
    public void quietPlayedSpeechIsBroughtUp() {
        WebRTCAgc agc = new WebRTCAgc(RATE, false);
        short[] quiet = Tone.of(300, RATE, RATE * 3, 300);
        double before = Tone.rms(quiet, RATE * 2, quiet.length);
        assertEquals(0, agc.processStream(quiet, 0, quiet.length));
        agc.release();
        // Gain must more than double the last second's RMS, while the next check requires the 300
        // Hz pitch over the same span to stay within 5 Hz.
        assertTrue(before + " -> " + Tone.rms(quiet, RATE * 2, quiet.length), Tone.rms(quiet, RATE * 2, quiet.length) > before * 2);
        assertEquals(300, Tone.frequency(quiet, RATE * 2, quiet.length, RATE), 5);
    }
}
