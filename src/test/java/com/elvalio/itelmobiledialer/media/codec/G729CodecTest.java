/*
 * Encodes one second of a 600 Hz tone through G.729 in 80-sample frames, decoding each 10-byte
 * result into one output buffer. It then checks the decoded audio's frequency and level, and those
 * of one concealed frame appended after it.
 */
package com.elvalio.itelmobiledialer.media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.Tone;
import com.elvalio.itelmobiledialer.media.codec.g729.G729Decoder;
import com.elvalio.itelmobiledialer.media.codec.g729.G729Encoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class G729CodecTest {
    private static final int RATE = 8000, FRAME = 80;

    @Test
    public void toneEncodedAndDecodedKeepsItsFrequencyAndALostFrameIsConcealed() {
        G729Encoder encoder = new G729Encoder(false);
        G729Decoder decoder = new G729Decoder();
        short[] in = Tone.of(600, RATE, RATE, 8000);
        // One frame of room past the second, for the frame generatePLC writes at offset RATE.
        short[] out = new short[RATE + FRAME];
        byte[] bits = new byte[10];
        for (int off = 0; off < in.length; off += FRAME) {
            // Each 80-sample frame (10 ms) encodes to 10 bytes.
            assertEquals(10, encoder.encode(in, off, bits, 0));
            assertEquals(FRAME, decoder.decode(bits, 0, (short) 10, out, off));
        }
        encoder.close();
        // Measurement starts at sample 2000, leaving out the first quarter second; the tolerance
        // is 10 Hz.
        assertEquals(600, Tone.frequency(out, RATE / 4, RATE, RATE), 10);
        assertTrue(Tone.rms(out, RATE / 4, RATE) > 0.5 * Tone.rms(in, RATE / 4, RATE));

        // The concealed frame is written at offset RATE from the decoder's state after the last
        // frame, so the checks below look at samples 8000 to 8079 with a wider 60 Hz tolerance.
        assertEquals(FRAME, decoder.generatePLC(out, RATE));
        assertEquals(600, Tone.frequency(out, RATE, RATE + FRAME, RATE), 60);
        assertTrue(Tone.rms(out, RATE, RATE + FRAME) > 1000);
    }
}
