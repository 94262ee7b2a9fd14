/*
 * Feeds six seconds of seeded Gaussian noise to the echo canceller as playback. For each frame,
 * the simulated microphone gets the same noise 11 frames later at half level. Over the last 200
 * frames the canceller must remove at least 99% of the echo energy. Each frame is fed as played
 * before the matching recorded frame is cancelled, and release frees the canceller at the end.
 */
package com.elvalio.itelmobiledialer.media.codec;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WebRTCEchoCancellerTest {
    private static double energy(short[] pcm) {
        double e = 0;
        for (short s : pcm) e += (double) s * s;
        return e;
    }

    @Test
    public void echoOfTheFarEndIsReduced() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        WebRTCEchoCanceller aec = WebRTCEchoCanceller.getInstance(am, 16000);
        int volume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2;
        // 160 samples at 16 kHz is 10 ms, so 11 frames is 110 ms; 100 frames a second for 6 s
        // gives 600 frames, or 96000 samples.
        int frame = 160, delayFrames = 11, seconds = 6;
        // The fixed seed makes the noise, and so the result, repeatable.
        Random random = new Random(7);
        short[] far = new short[frame * 100 * seconds];
        for (int i = 0; i < far.length; i++) far[i] = (short) (4000 * random.nextGaussian());

        double echoEnergy = 0, leftEnergy = 0;
        for (int f = 0; f < far.length / frame; f++) {
            short[] played = new short[frame];
            System.arraycopy(far, f * frame, played, 0, frame);
            aec.feedPlayerDataPJ(played, volume);
            // the microphone hears what was played 110 ms ago, at half its level
            short[] recorded = new short[frame];
            // For the first 11 frames the recording stays silent, since nothing was played 110 ms
            // before.
            for (int i = 0; i < frame && f >= delayFrames; i++) recorded[i] = (short) (far[(f - delayFrames) * frame + i] / 2);
            double before = energy(recorded);
            aec.cancelEchoDataPJ(recorded, volume);
            // Only the last 200 frames (2 s) count, leaving the first 400 frames for the canceller
            // to adapt.
            if (f >= far.length / frame - 200) {
                echoEnergy += before;
                leftEnergy += energy(recorded);
            }
        }
        aec.release();
        // Residual below 1/100 of the echo means at least 20 dB of reduction.
        assertTrue("echo " + echoEnergy + ", left " + leftEnergy, leftEnergy < echoEnergy / 100);
    }
}
