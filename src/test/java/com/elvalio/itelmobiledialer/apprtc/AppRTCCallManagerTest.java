/*
 * Drives one AppRTCCallManager leg, recording each UI callback as a string in ui, and checks the
 * order and timing of those strings. Timers run on Robolectric's main looper and advance only
 * through idle. Work posted to the PeerConnectionManager's executor is awaited through
 * flushEngineThread. Together the two let each test place failures and timeouts at exact virtual
 * seconds.
 */
package com.elvalio.itelmobiledialer.apprtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * One conference leg's state machine without the native engine (no JVM build of it): the 50 s drop
 * timer after ICE loss, and the quiet full restarts when the peer connection cannot be built.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRTCCallManagerTest {

    /**
     * CopyOnWriteArrayList because callbacks can be added from the engine thread while the test
     * thread reads the list.
     */
    private final List<String> ui = new CopyOnWriteArrayList<>();
    private PeerConnectionManager peerConnectionManager;
    private AppRTCCallManager leg;

    @Before
    public void setUp() {
        PeerConnectionParameters parameters = new PeerConnectionParameters(true, true, false, false, 640, 480, 15,
                1024, "VP9", false, false, 32, "OPUS", false, false, false, false, false, false,
                false, false, false, false, null);
        peerConnectionManager = new PeerConnectionManager(RuntimeEnvironment.getApplication(), null, parameters, null, null);
        TurnInfo turnInfo = TurnInfo.newBuilder().turnIp("127.0.0.1").turnPort(3478).turnUsername("u")
                .turnPassword("p").sipUsername("8801000").build();
        // The leg's callbacks report "8801999" as the user, "call-1" as the call ID and "77" as
        // the group ID, in the order the recorded strings show.
        leg = new AppRTCCallManager(RuntimeEnvironment.getApplication(), "77", "8801999", "call-1", new ProxyVideoSink(),
                peerConnectionManager, turnInfo);
        leg.setIceCallback(new Recorder());
    }

    /**
     * idleFor runs every main-looper task that falls due within that many seconds of virtual time.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the WebRTC thread has run what was posted to it. */
    private void flushEngineThread() throws Exception {
        // An empty task submitted behind the earlier ones finishes only after them if the executor
        // runs tasks in order; the wait gives up after 5 s.
        peerConnectionManager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void callDropsFiftySecondsAfterIceIsLost() {
        // After 49 s there is still only the disconnect entry; the 50th second adds the drop.
        leg.onIceDisconnected();
        assertEquals(List.of("iceDisconnected 8801999 call-1 77"), ui);
        idle(49);
        assertEquals(1, ui.size());
        idle(1);
        assertEquals("dropped 8801999 call-1 77", ui.get(1));
    }

    @Test
    public void reconnectOrCloseInsideTheWindowKeepsTheCall() {
        leg.onIceDisconnected();
        idle(40);
        // Reconnecting 40 s in cancels the timer, so 60 more seconds bring no drop.
        leg.onIceConnected();
        idle(60);
        assertEquals(List.of("iceDisconnected 8801999 call-1 77", "iceConnected 8801999 call-1 77"), ui);

        leg.onIceDisconnected();
        // Closing inside the window cancels the timer as well.
        leg.close();
        idle(60);
        assertTrue(ui.stream().noneMatch(s -> s.startsWith("dropped")));
    }

    @Test
    public void failedPeerConnectionIsRestartedQuietlyFiveTimesThenDropped() throws Exception {
        leg.onRemoteIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host"));
        // The flush lets the first build attempt, and its failure, happen before the restart
        // rounds begin.
        leg.initiateCall();
        flushEngineThread();
        // Each round advances 5 s to the rebuild and flushes it, and each rebuild fails again
        // without any UI entry. Failures fall at 0, 5, 10, 15, 20 and 25 s; the fifth, at 20 s,
        // sets the drop for 70 s.
        for (int restart = 1; restart <= 5; restart++) {
            idle(5);               // the offering side rebuilds its connection 5 s after each failure
            flushEngineThread();
        }
        // The fifth failure started the last 50 s window; the sixth changes nothing.
        idle(44);
        // The loop ended at 25 s, so 25 + 44 = 69 s is still quiet and 70 s brings the drop.
        assertTrue(ui.isEmpty());
        idle(1);
        assertEquals(List.of("dropped 8801999 call-1 77"), ui);
    }

    /**
     * Turns each callback into a string starting with the event; close and stats callbacks record
     * nothing, so they never show in ui.
     */
    private class Recorder implements PeerConnectionEventsUI {
        @Override
        public void onLocalDescription(String user, String callId, String groupId, SessionDescription sdp) {
            ui.add("sdp " + user);
        }

        @Override
        public void onIceCandidate(String user, String callId, String groupId, IceCandidate candidate) {
            ui.add("candidate " + user);
        }

        @Override
        public void onIceCandidatesRemoved(String user, String callId, String groupId, IceCandidate[] candidates) {
            ui.add("removed " + user);
        }

        @Override
        public void onIceConnected(String user, String callId, String groupId) {
            ui.add("iceConnected " + user + " " + callId + " " + groupId);
        }

        @Override
        public void onIceDisconnected(String user, String callId, String groupId) {
            ui.add("iceDisconnected " + user + " " + callId + " " + groupId);
        }

        @Override
        public void onPeerConnectionClosed(String user, String callId, String groupId) {
        }

        @Override
        public void onPeerConnectionStatsReady(String user, String callId, String groupId, StatsReport[] reports) {
        }

        @Override
        public void onPeerConnectionError(String user, String callId, String groupId, String description) {
            ui.add("error " + description);
        }

        @Override
        public void onCallDropped(String user, String callId, String groupId) {
            ui.add("dropped " + user + " " + callId + " " + groupId);
        }
    }
}
