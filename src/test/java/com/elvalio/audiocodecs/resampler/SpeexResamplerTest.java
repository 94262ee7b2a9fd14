/*
 * Checks SpeexResampler against synthetic sine tones: that upsampling keeps the pitch and about
 * the expected length, and that separate instances keep separate rates.
 */
package com.elvalio.audiocodecs.resampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric as the app's media code loads the library: a JNI library binds to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class SpeexResamplerTest {
    private static short[] tone(int hz, int rate, int n) {
        short[] pcm = new short[n];
        // An amplitude of 10000 stays inside the short range. Sample i is sin(2π·hz·i/rate).
        for (int i = 0; i < n; i++) pcm[i] = (short) (10000 * Math.sin(2 * Math.PI * hz * i / rate));
        return pcm;
    }

    @Test
    public void toneResampledFrom8kTo16kKeepsItsFrequencyAndDoublesItsLength() {
        SpeexResampler resampler = new SpeexResampler(1, 8000, 16000);
        short[] in = tone(1000, 8000, 8000);
        short[] out = new short[16000];
        int written = 0;
        // Feeds 50 blocks of 160 samples, 20 ms each at 8 kHz, and each output write starts where
        // the last one ended.
        for (int off = 0; off < in.length; off += 160) {
            written += resampler.process(in, off, 160, out, written, out.length - written);
        }
        int latency = resampler.getOutputLatency();
        resampler.release();
        // Accepts a total up to twice the reported output latency short of 16000, and never more
        // than the 16000 samples of one second at 16 kHz.
        assertTrue(written + " of 16000", written >= 16000 - 2 * latency && written <= 16000);

        int crossings = 0;
        for (int i = 2 * latency + 1; i < written; i++) {
            if ((out[i - 1] < 0) != (out[i] < 0)) crossings++;
        }
        // A sine crosses zero twice per cycle. For example, 1988 crossings over 15900 counted
        // samples give 1988 / 2 × 16000 / 15900 ≈ 1000.3 Hz, inside the 10 Hz allowed.
        double hz = crossings / 2.0 * 16000 / (written - 2 * latency - 1);
        assertEquals(1000, hz, 10);
    }

    @Test
    public void eachInstanceKeepsItsOwnRates() {
        SpeexResampler up = new SpeexResampler(1, 8000, 16000, SpeexResampler.Quality.VOIP);
        SpeexResampler upMore = new SpeexResampler(1, 8000, 48000, SpeexResampler.Quality.VOIP);
        short[] in = tone(440, 8000, 160);
        short[] out = new short[1000];
        assertEquals(320, up.calculateOutputLength(160));
        assertEquals(960, upMore.calculateOutputLength(160));
        int a = up.process(in, 0, 160, out, 0, out.length);
        int b = upMore.process(in, 0, 160, out, 0, out.length);
        // From the same 160 input samples, the 48 kHz instance must write more than twice what the
        // 16 kHz one wrote, which would fail if the rates were shared.
        assertTrue(a + " then " + b, b > 2 * a);
        assertEquals(0, up.setRate(16000, 8000));
        // After setRate makes it 16 kHz to 8 kHz, 160 input samples map to 80.
        assertEquals(80, up.calculateOutputLength(160));
        up.release();
        upMore.release();
    }
}
