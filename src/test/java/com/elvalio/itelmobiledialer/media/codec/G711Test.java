/*
 * Round-trips 20 ms of a 440 Hz sine through the A-law and μ-law codecs and checks that each
 * decoded sample is near its input. The helper tone builds the input. The helper assertClose uses
 * a tolerance that grows with the sample's size, which suits the logarithmic steps of both laws.
 */
package com.elvalio.itelmobiledialer.media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;

import org.junit.Test;

public class G711Test {
    private static short[] tone() {
        short[] pcm = new short[160];
        // Builds 160 samples at 8 kHz with amplitude 8000.
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        return pcm;
    }

    private static void assertClose(short[] expected, short[] actual) {
        for (int i = 0; i < expected.length; i++) {
            // The tolerance is the larger of 16 and |sample|/16: a sample of 8000 may be off by
            // 500, a sample of 100 by 16.
            int tolerance = Math.max(16, Math.abs(expected[i]) / 16);
            assertTrue("sample " + i + ": " + expected[i] + " vs " + actual[i], Math.abs(expected[i] - actual[i]) <= tolerance);
        }
    }

    @Test
    public void aLawToneSurvivesEncodeAndDecode() {
        short[] pcm = tone();
        byte[] encoded = new byte[pcm.length];
        // encode returns the number of bytes written, one per sample.
        assertEquals(pcm.length, ALaw.getInstance().encode(pcm, 0, encoded, pcm.length));
        short[] decoded = new short[pcm.length];
        ALaw.getInstance().decode(encoded, 0, encoded.length, decoded, 0);
        assertClose(pcm, decoded);
    }

    @Test
    public void muLawToneSurvivesEncodeAndDecode() {
        short[] pcm = tone();
        byte[] encoded = new byte[pcm.length];
        assertEquals(pcm.length, ULaw.getInstance().encode(pcm, 0, encoded, pcm.length));
        short[] decoded = new short[pcm.length];
        ULaw.getInstance().decode(encoded, 0, encoded.length, decoded, 0);
        assertClose(pcm, decoded);
    }
}
