/*
 * Exercises Opus through the app's wrapper classes at 16 kHz with 10 ms frames. The first test
 * encodes and decodes one second of a 700 Hz tone frame by frame, then checks the byte count,
 * frequency and level. The second test encodes with OPUSInterface and drops two packets. It checks
 * that decodeDRED rebuilds them together with the next packet and that generatePLC conceals a
 * frame when nothing arrives. Decoder state carries from call to call, so the 50 packets decoded
 * first give recovery and concealment their history.
 */
package com.elvalio.itelmobiledialer.media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.OPUSInterface;
import com.elvalio.itelmobiledialer.media.Tone;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSDecoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric, as the app's media code loads the library: a JNI library binds to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class OpusCodecTest {
    private static final int RATE = 16000, FRAME = 160; // 10 ms

    @Test
    public void toneEncodedAndDecodedKeepsItsFrequency() {
        OPUSEncoder encoder = new OPUSEncoder(RATE, 24000);
        OPUSDecoder decoder = new OPUSDecoder(RATE, 10);
        short[] in = Tone.of(700, RATE, RATE, 8000);
        short[] out = new short[RATE];
        // 400 bytes leaves ample room for one encoded 10 ms packet.
        byte[] packet = new byte[400];
        short[] frame = new short[FRAME];
        int written = 0, bytes = 0;
        for (int off = 0; off < in.length; off += FRAME) {
            int len = encoder.encode(in, off, FRAME, packet, 0);
            assertTrue("encode " + len, len > 0);
            bytes += len;
            // Each packet decodes into frame, which is then appended to out at written.
            int n = decoder.decode(packet, 0, len, frame, 0);
            assertEquals(FRAME, n);
            System.arraycopy(frame, 0, out, written, n);
            written += n;
        }
        encoder.close();
        decoder.close();
        // Raw input is 16000 samples × 2 bytes = 32000 bytes, so the bound of 4000 bytes requires
        // better than 8:1 compression; at 24000 bit/s one second is about 3000 bytes.
        assertTrue("compressed to " + bytes, bytes < in.length * 2 / 8);
        assertEquals(700, Tone.frequency(out, RATE / 4, RATE, RATE), 10);
        assertTrue(Tone.rms(out, RATE / 4, RATE) > 0.5 * Tone.rms(in, RATE / 4, RATE));
    }

    @Test
    public void lostPacketsAreRecoveredBeforeTheNextPacketAndConcealedWithoutOne() {
        // OPUSInterface encodes (with in-band FEC), the call's OPUSDecoder decodes: same codec, other classes
        OPUSInterface sender = new OPUSInterface(RATE, 32000, 10);
        OPUSDecoder decoder = new OPUSDecoder(RATE, 10);
        short[] in = Tone.of(500, RATE, RATE, 8000);
        // 16000 / 160 gives 100 packets.
        byte[][] packets = new byte[in.length / FRAME][];
        short[] frame = new short[FRAME];
        for (int i = 0; i < packets.length; i++) {
            System.arraycopy(in, i * FRAME, frame, 0, FRAME);
            byte[] packet = new byte[400];
            int len = sender.encode(frame, FRAME, packet);
            // Each packet is trimmed to its encoded length so the decoder is given exact sizes.
            packets[i] = java.util.Arrays.copyOf(packet, len);
        }
        sender.close();
        // Room for six frames; the recovery below writes three.
        short[] pcm = new short[6 * FRAME];
        // Every packet decodes to offset 0; only the decoder state built up matters here.
        for (int i = 0; i < 50; i++) decoder.decode(packets[i], 0, packets[i].length, pcm, 0);
        // packets 50 and 51 lost: rebuilt ahead of packet 52, which is decoded after them
        int n = decoder.decodeDRED(packets[52], 0, packets[52].length, pcm, 0, 2);
        // Two rebuilt frames plus packet 52's own frame: 3 × 160 = 480 samples.
        assertEquals(3 * FRAME, n);
        assertEquals(500, Tone.frequency(pcm, 0, n, RATE), 15);
        assertTrue(Tone.rms(pcm, 0, n) > 2000);
        // nothing arrives: one frame is concealed from what was heard
        assertEquals(FRAME, decoder.generatePLC(pcm, FRAME));
        // The concealed frame was written at offset FRAME, so samples 160 to 319 are measured,
        // with a 60 Hz tolerance.
        assertEquals(500, Tone.frequency(pcm, FRAME, 2 * FRAME, RATE), 60);
        decoder.close();
    }
}
