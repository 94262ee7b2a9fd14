/*
 * Checks that audio queued on two calls at once comes out of the mixer as one stream containing
 * both. The helper receive fills a call's jitter buffer with ten μ-law frames of a tone. The test
 * gives two calls different tones, then pulls output from a new SynchronizedMixer until 640
 * samples are gathered. A Goertzel measure then confirms both tones are present at similar
 * strength while a frequency between them stays quiet. The call manager is shared across tests, so
 * tearDown resets it.
 */
package com.elvalio.itelmobiledialer.media.call;

import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.Tone;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.controller.SynchronizedMixer;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrameShort;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two calls at once (conference): the player hears both remote parties in one stream. */
@RunWith(RobolectricTestRunner.class)
public class TwoCallsMixedTest {

    @After
    public void tearDown() {
        // Drops the calls "first" and "second" so a later test starts with no calls.
        CallManager.getCallManager().reset();
    }

    /** G.711 frames of a tone arrived on a call, in its jitter buffer. */
    private static void receive(CallParameters call, int hz) {
        // The payload type is set to μ-law so the call's decoding matches the codec stamped on
        // each frame below.
        call.mediaInfo.audioPayloadType = AudioCodecs.CODEC_G711_ULAW.value();
        short[] pcm = Tone.of(hz, 8000, 800, 8000);
        // The 800 tone samples are cut into ten slices of 80, which is 10 ms at 8 kHz; for i = 3
        // the slice is samples 240 to 319.
        short[] frame = new short[80];
        for (int i = 0; i < 10; i++) {
            System.arraycopy(pcm, i * 80, frame, 0, 80);
            AudioFrame f = AudioFrame.getNewFrame(80);
            byte[] coded = new byte[80];
            // μ-law gives one byte per sample, so each slice becomes 80 coded bytes.
            ULaw.getInstance().encode(frame, 0, coded, 80);
            f.copy(coded, 0, 80);
            f.codec = AudioCodecs.CODEC_G711_ULAW;
            // Sequence numbers run 1 to 10, so the jitter buffer orders the frames as they were
            // cut.
            f.sequenceNumber = i + 1;
            call.mediaInfo.audioTransmissionHandler.frameToBePlayed.enqueue(f);
        }
    }

    /** Energy of pcm at hz (Goertzel). */
    private static double energy(short[] pcm, int len, int hz) {
        // Goertzel setup: w = 2π·hz/8000, so for 400 Hz w = 0.1π and c = 2cos(0.1π) ≈ 1.902.
        double w = 2 * Math.PI * hz / 8000, c = 2 * Math.cos(w), s1 = 0, s2 = 0;
        for (int i = 0; i < len; i++) {
            double s = pcm[i] + c * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        // The squared magnitude of the hz bin over len samples; it grows with the tone's amplitude
        // squared.
        return s1 * s1 + s2 * s2 - c * s1 * s2;
    }

    @Test
    public void framesOfTwoCallsAreMixedIntoOneStream() throws Exception {
        SIPProvider sip = SIPProvider.getSipProvider(RuntimeEnvironment.getApplication(),
                DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1").build());
        CallManager calls = CallManager.initializeCallManager(sip);
        receive(calls.getCallCreateIfNotExists("first"), 400);
        receive(calls.getCallCreateIfNotExists("second"), 1000);

        short[] mixed = new short[800];
        int len = 0;
        SynchronizedMixer mixer = new SynchronizedMixer();
        // At most 20 rounds, so the loop ends even if the mixer yields little; 640 samples is 80
        // ms at 8 kHz.
        for (int round = 0; round < 20 && len < 640; round++) {
            AudioFrameShort out = mixer.doMixing();
            // A null or empty result means nothing was mixed this round, so len does not move.
            if (out == null || out.len <= 0) continue;
            // The copy is limited to the space left in mixed.
            System.arraycopy(out.data, 0, mixed, len, Math.min(out.len, mixed.length - len));
            len += out.len;
        }
        assertTrue("mixed " + len, len >= 640);
        // 700 Hz lies between the two tones, so its energy gives a baseline of what is not either
        // tone.
        double first = energy(mixed, len, 400), second = energy(mixed, len, 1000), between = energy(mixed, len, 700);
        assertTrue(first > 20 * between);
        assertTrue(second > 20 * between);
        // Neither tone has more than four times the other's energy, so both calls are heard at a
        // similar level.
        assertTrue(first < 4 * second && second < 4 * first);
    }
}
