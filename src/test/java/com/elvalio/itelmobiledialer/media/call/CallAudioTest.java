/*
 * Runs a call's audio end to end against a MediaRelay that echoes the media back. Microphone feeds
 * a 500 Hz tone through ShadowAudioRecord, the call's media sender sends it over UDP, and the
 * PlayedAudio shadow keeps what the AudioTrack plays. Each test starts a call through CallManager,
 * points its media address at the relay, waits until enough packets come back, and then measures
 * the played samples with Tone. tearDown clears the static mute flag and the shared CallManager,
 * so no test leaks state into the next.
 */
package com.elvalio.itelmobiledialer.media.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.elvalio.itelmobiledialer.media.AudioDeviceManager;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.media.Tone;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfoMedia;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.stubs.servers.MediaRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** A call's audio to the echoing peer: microphone, encoder, UDP out and back, jitter buffer, decoder, speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayedAudio.class)
public class CallAudioTest {
    private MediaRelay peer;
    private SIPProvider sip;
    private CallParameters call;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sip = SIPProvider.getSipProvider(app, DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1").build());
        // Installed before any call starts, so every recording the call makes reads the 500 Hz
        // tone.
        ShadowAudioRecord.setSource(new Microphone(AudioDeviceManager.getInstance(app), 500));
        peer = new MediaRelay();
    }

    @After
    public void tearDown() {
        MediaDataSend.muteFlag = false;
        CallManager.getCallManager().reset();
        peer.close();
    }

    /** Starts a call whose remote media address is the echoing peer. */
    private void call(String callId) {
        call = CallManager.initializeCallManager(sip).getCallCreateIfNotExists(callId);
        // The relay's loopback address, set before start so the first packets go there.
        call.mediaInfo.iMediaDataSend.updateMediaAddress(new InetSocketAddress("127.0.0.1", peer.getPort()));
        call.mediaInfo.iMediaDataSend.start();
    }

    /** Waits until packets came back from the peer, then returns what the speaker played in the next ms. */
    private short[] heardOnceFlowing(long ms) throws InterruptedException {
        // Waits up to 15 s for 15 returned packets, so the measured window starts once the path is
        // flowing rather than during setup.
        long end = System.currentTimeMillis() + 15000;
        while (call.mediaInfo.receivedDataCount.get() < 15 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("packets back: " + call.mediaInfo.receivedDataCount, call.mediaInfo.receivedDataCount.get() >= 15);
        // Marks the played count first, so only samples written during the sleep are returned.
        int from = PlayedAudio.count();
        Thread.sleep(ms);
        return PlayedAudio.since(from);
    }

    private int playRate() {
        return AudioDeviceManager.getInstance(sip.getContext()).getPlaySampleRate().value();
    }

    @Test
    public void toneFromTheMicrophoneComesBackFromTheEchoingPeerWithItsFrequency() throws Exception {
        call("tone-call");
        short[] heard = heardOnceFlowing(800);
        // More than half the play rate means more than half a second of samples in 800 ms; at
        // 16000 Hz that is over 8000 samples.
        assertTrue("played " + heard.length, heard.length > playRate() / 2);
        // Must be within 15 Hz of the microphone's tone, measured by zero crossings.
        assertEquals(500, Tone.frequency(heard, 0, heard.length, playRate()), 15);
        assertTrue(Tone.rms(heard, 0, heard.length) > 1000);
    }

    @Test
    public void mutedCallSendsSilence() throws Exception {
        MediaDataSend.muteFlag = true;
        call("muted-call");
        short[] heard = heardOnceFlowing(800);
        assertTrue("played " + heard.length, heard.length > playRate() / 2);
        // The microphone's amplitude is 8000; while muted, the heard audio must stay below an rms
        // of 100.
        assertTrue("rms " + Tone.rms(heard, 0, heard.length), Tone.rms(heard, 0, heard.length) < 100);
    }

    @Test
    public void packetsLostOnTheWayAreAskedForAgainAndResent() throws Exception {
        AtomicInteger audio = new AtomicInteger(), nacks = new AtomicInteger(), resent = new AtomicInteger();
        peer.setLoss(p -> {
            // Bytes 2 and 3 are read as packet type and frame count; the predicate returns true to
            // drop a packet.
            byte type = p.getData()[2], frames = p.getData()[3];
            if (type == 3) nacks.incrementAndGet();
            if (type != 0) return false;
            if (frames == 1 && audio.get() > 34) resent.incrementAndGet();
            int n = audio.incrementAndGet();
            return n >= 30 && n <= 34; // five in a row: the next packet's two redundant frames leave three missing
        });
        call = CallManager.initializeCallManager(sip).getCallCreateIfNotExists("lossy-call");
        // Two redundant frames per packet, set before start so the sender uses them from the first
        // packet.
        call.mediaInfo.provisioningInfoMedia = ProvisioningInfoMedia.ProvisioningInfoMediaBuilder.getAProvisioningInfoMedia()
                .withRedundantMediaPacketCount(2).build();
        call.mediaInfo.iMediaDataSend.updateMediaAddress(new InetSocketAddress("127.0.0.1", peer.getPort()));
        call.mediaInfo.iMediaDataSend.start();
        // Waits up to 15 s for 50 audio packets, a NACK and a resend before asserting.
        long end = System.currentTimeMillis() + 15000;
        while ((audio.get() < 50 || nacks.get() < 1 || resent.get() < 1) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("NACKs " + nacks, nacks.get() >= 1);
        assertTrue("resent " + resent, resent.get() >= 1);
        // After the loss is recovered, the tone must still come back at its frequency.
        short[] heard = heardOnceFlowing(500);
        assertEquals(500, Tone.frequency(heard, 0, heard.length, playRate()), 15);
    }
}
