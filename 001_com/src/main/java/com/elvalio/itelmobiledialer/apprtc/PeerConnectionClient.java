/*
 * Drives one WebRTC peer connection through setup, offer or answer, ICE and teardown, and reports
 * to a PeerConnectionEvents listener. Every public call and every WebRTC callback is posted to the
 * manager's single executor, so connection state is read and changed on that one thread; only
 * peerConnectionRequested and remoteSinks are set by the caller directly. createPeerConnection
 * must come first. An offer or answer then passes through SDPObserver, which reorders codecs, sets
 * the local description and, once it is set, hands it to the listener. Remote candidates wait in a
 * queue until the remote description is set, a timer polls stats, and the first error latches
 * isError.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * One peer connection of a call leg, built on the factory and local tracks of a shared
 * {@link PeerConnectionManager}.
 */
public class PeerConnectionClient {

    /**
     * Stats are requested every 1000 ms, starting as soon as the connection is built.
     */
    private static final int STATS_PERIOD_MS = 1000;

    private final PeerConnectionManager manager;
    private final PeerConnectionEvents events;
    private final String tag;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnection peerConnection;
    private DataChannel dataChannel;
    /**
     * Volatile because it is written on the caller's thread and read by isPeerConnectionCreated
     * from any thread, not on the executor.
     */
    private volatile boolean peerConnectionRequested = false;
    private boolean isInitiator;
    /**
     * Latches on the first error. After that, SDP, candidate, ICE-restart and stats work is
     * skipped, and only one error reaches the listener.
     */
    private boolean isError = false;
    /**
     * Set by the first createOffer or createAnswer and never cleared on this instance.
     */
    private boolean localSdpRequested = false;
    private SessionDescription localSdp;
    /**
     * True from onCreateSuccess until the next onSetSuccess, which uses it to tell a completed
     * local set from a completed remote set.
     */
    private boolean localSdpPending = false;
    /**
     * A non-null list means the remote description is not yet in place and candidates must wait.
     * drainCandidates sets it to null, after which candidates go straight to the connection.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    private List<VideoSink> remoteSinks;
    private Timer statsTimer;

    public PeerConnectionClient(PeerConnectionManager manager, PeerConnectionEvents events, String tag) {
        this.manager = manager;
        this.events = events;
        this.tag = tag;
    }

    /**
     * After the manager's close has shut the executor down, the task is dropped with a warning
     * instead of throwing to the caller.
     */
    private void execute(Runnable task) {
        try {
            manager.executor.execute(task);
        } catch (RejectedExecutionException e) {
            Log.w(tag, "WebRTC thread already closed");
        }
    }

    /** True from createPeerConnection until closeInternal. */
    public boolean isPeerConnectionCreated() {
        return peerConnectionRequested;
    }

    public void createPeerConnection(final List<VideoSink> remoteSinks, final SignalingParameters signalingParameters) {
        // Set before posting, so isPeerConnectionCreated is true at once, even while the build is
        // still queued.
        peerConnectionRequested = true;
        this.remoteSinks = remoteSinks;
        execute(() -> {
            isInitiator = signalingParameters.initiator;
            // Each build starts a fresh queue, so candidates are held again until this
            // connection's remote description is set.
            queuedRemoteCandidates = new ArrayList<>();
            if (manager.factory == null) {
                reportError("PeerConnectionFactory is not created");
                return;
            }
            try {
                createPeerConnectionInternal(signalingParameters);
            } catch (Exception e) {
                reportError("Failed to create peer connection: " + e.getMessage());
            }
        });
    }

    private void createPeerConnectionInternal(SignalingParameters signalingParameters) {
        // The connection gathers no TCP candidates, carries all media on one bundled transport
        // with RTCP muxed onto it, keeps gathering candidates as networks change, uses an ECDSA
        // certificate, and uses Unified Plan, which addTrack and getTransceivers below rely on.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(signalingParameters.iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnection = manager.factory.createPeerConnection(rtcConfig, pcObserver);
        if (peerConnection == null) {
            reportError("Failed to create peer connection");
            return;
        }
        DataChannelParameters dc = manager.peerConnectionParameters.dataChannelParameters;
        if (dc != null) {
            DataChannel.Init init = new DataChannel.Init();
            init.ordered = dc.ordered;
            init.negotiated = dc.negotiated;
            init.maxRetransmits = dc.maxRetransmits;
            init.maxRetransmitTimeMs = dc.maxRetransmitTimeMs;
            init.id = dc.id;
            init.protocol = dc.protocol;
            // A data channel is opened only when the parameters supply data channel settings;
            // every setting is copied from them.
            dataChannel = peerConnection.createDataChannel("ApprtcDemo data", init);
        }
        // Both local tracks go under one stream id, so the remote side sees them as one stream. A
        // track the manager did not create, for example video in an audio-only call, is simply not
        // added.
        List<String> streamIds = Collections.singletonList(PeerConnectionManager.STREAM_ID);
        if (manager.localAudioTrack != null) peerConnection.addTrack(manager.localAudioTrack, streamIds);
        if (manager.localVideoTrack != null) peerConnection.addTrack(manager.localVideoTrack, streamIds);
        // Remote video sinks are wired to the receiving track of each transceiver present now,
        // that is, those created by the addTrack calls above.
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                for (VideoSink sink : remoteSinks) ((VideoTrack) track).addSink(sink);
            }
        }
        // Registered with the manager so that setVideoMaxBitrate can reach this connection's
        // senders; closeInternal removes it again.
        manager.addPeerConnection(peerConnection);
        statsTimer = new Timer();
        // The timer fires on its own thread, so each tick posts the stats request to the executor
        // and checks the connection and error state there.
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                execute(() -> {
                    if (peerConnection != null && !isError) {
                        peerConnection.getStats(events::onPeerConnectionStatsReady, null);
                    }
                });
            }
        }, 0, STATS_PERIOD_MS);
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // Video is offered for receiving only when the call is a video call; audio always is.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                Boolean.toString(manager.peerConnectionParameters.videoCallEnabled)));
        return constraints;
    }

    /** An offer or answer is made once per connection; asking again rebuilds the connection. */
    private boolean firstLocalSdpRequest() {
        // A second offer or answer on the same connection is refused and the listener is asked to
        // rebuild the connection instead.
        if (localSdpRequested) {
            events.reCreatePeerConnection();
            return false;
        }
        localSdpRequested = true;
        return true;
    }

    public void createOffer() {
        execute(() -> {
            if (peerConnection != null && !isError && firstLocalSdpRequest()) {
                // Offering marks this side as initiator, and restartIce later uses that to decide
                // who sends the new offer.
                isInitiator = true;
                peerConnection.createOffer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void createAnswer() {
        execute(() -> {
            if (peerConnection != null && !isError && firstLocalSdpRequest()) {
                isInitiator = false;
                peerConnection.createAnswer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        execute(() -> {
            if (peerConnection == null || isError) return;
            // The remote SDP gets the same codec reordering as local SDP in onCreateSuccess, audio
            // first and then video.
            String description = preferCodec(sdp.description, manager.peerConnectionParameters.audioCodec, true);
            description = preferCodec(description, manager.peerConnectionParameters.videoCodec, false);
            peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(sdp.type, description));
        });
    }

    /** Candidates that arrive before the remote description are held until it is set. */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        execute(() -> {
            if (peerConnection != null && !isError) {
                // Held until onSetSuccess for the remote description drains the queue.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        execute(() -> {
            if (peerConnection == null || isError) return;
            // Queued candidates are added first, so a candidate being removed here cannot be added
            // later by a drain.
            drainCandidates();
            peerConnection.removeIceCandidates(candidates);
        });
    }

    /** New ICE credentials on the same connection; the offering side sends a new offer. */
    public void restartIce() {
        execute(() -> {
            if (peerConnection == null || isError) return;
            peerConnection.restartIce();
            // Only the initiator sends a new offer; it goes through sdpObserver like any offer, so
            // the listener gets it as a local description. It bypasses firstLocalSdpRequest, so no
            // rebuild is triggered.
            if (isInitiator) {
                peerConnection.createOffer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void closeInternal() {
        // Cleared at once on the caller's thread; the teardown itself runs in order after any work
        // already queued.
        peerConnectionRequested = false;
        execute(() -> {
            // The timer is cancelled first so no further stats requests are posted. The data
            // channel is disposed before the connection, and the connection leaves the manager's
            // list before it is disposed.
            if (statsTimer != null) statsTimer.cancel();
            statsTimer = null;
            if (dataChannel != null) dataChannel.dispose();
            dataChannel = null;
            if (peerConnection != null) {
                manager.removePeerConnection(peerConnection);
                peerConnection.dispose();
                peerConnection = null;
            }
            // Fired even when no connection was ever built, for example after a failed build.
            events.onPeerConnectionClosed();
        });
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            // Null from here on tells addRemoteIceCandidate to apply candidates directly.
            queuedRemoteCandidates = null;
        }
    }

    private void reportError(final String errorMessage) {
        Log.e(tag, "Peerconnection error: " + errorMessage);
        // Every error is logged, but only the first one reaches the listener.
        if (!isError) {
            isError = true;
            events.onPeerConnectionError(errorMessage);
        }
    }

    /** Moves the codec's payload types to the front of its m= line, so it is chosen first. */
    static String preferCodec(String sdp, String codec, boolean isAudio) {
        if (codec == null) return sdp;
        // Example with codec "opus": the line "a=rtpmap:111 opus/48000/2" gives preferred [111],
        // and "m=audio 9 UDP/TLS/RTP/SAVPF 103 111 0" becomes "m=audio 9 UDP/TLS/RTP/SAVPF 111 103
        // 0". Only the first m= line of the requested kind is changed.
        String[] lines = sdp.split("\r\n");
        int mLineIndex = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(isAudio ? "m=audio " : "m=video ")) {
                mLineIndex = i;
                break;
            }
        }
        if (mLineIndex == -1) return sdp;
        List<String> preferred = new ArrayList<>();
        // The codec name is matched without regard to case and quoted literally, and it must be
        // followed by at least one "/number" part such as the clock rate.
        Pattern rtpmap = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\\r]?$",
                Pattern.CASE_INSENSITIVE);
        for (String line : lines) {
            Matcher m = rtpmap.matcher(line);
            if (m.matches()) preferred.add(m.group(1));
        }
        if (preferred.isEmpty()) return sdp;
        List<String> parts = Arrays.asList(lines[mLineIndex].split(" "));
        // The first three fields are media, port and protocol; with nothing after them there are
        // no payload types to reorder.
        if (parts.size() <= 3) return sdp;
        List<String> mLine = new ArrayList<>(parts.subList(0, 3));
        mLine.addAll(preferred);
        for (String payload : parts.subList(3, parts.size())) {
            if (!preferred.contains(payload)) mLine.add(payload);
        }
        lines[mLineIndex] = String.join(" ", mLine);
        // Splitting drops the final CRLF, so one is appended to keep the SDP ending in a line
        // break.
        return String.join("\r\n", lines) + "\r\n";
    }

    /**
     * Each callback is reposted to the executor, so listener calls and reportError run in order
     * with the rest of this connection's work.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            execute(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            execute(() -> {
                // Only CONNECTED, DISCONNECTED and FAILED are acted on. The ICE failure here and
                // the DTLS failure below both go through reportError, so whichever comes first is
                // the one reported.
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    reportError("ICE connection failed.");
                }
            });
        }

        @Override
        public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
            execute(() -> {
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        /**
         * Remote video sinks are wired from the transceivers when the connection is built, so
         * nothing is done here.
         */
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            // Codec reordering is plain string work, so it runs on the callback thread before the
            // state change is posted.
            String description = preferCodec(origSdp.description, manager.peerConnectionParameters.audioCodec, true);
            description = preferCodec(description, manager.peerConnectionParameters.videoCodec, false);
            final SessionDescription sdp = new SessionDescription(origSdp.type, description);
            execute(() -> {
                if (peerConnection != null && !isError) {
                    // The reordered SDP is kept so onSetSuccess passes on exactly what was set,
                    // not the SDP WebRTC first created.
                    localSdp = sdp;
                    localSdpPending = true;
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            execute(() -> {
                if (peerConnection == null || isError) return;
                if (localSdpPending) {
                    // Our offer or answer is in place: it can go to the remote side.
                    localSdpPending = false;
                    events.onLocalDescription(localSdp);
                } else {
                    // The remote description is in place: held candidates can be applied.
                    drainCandidates();
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            execute(() -> reportError("createSDP error: " + error));
        }

        @Override
        public void onSetFailure(final String error) {
            execute(() -> reportError("setSDP error: " + error));
        }
    }

    /**
     * Name prefixes treated as software encoders on releases before Android Q, which have no
     * isHardwareAccelerated.
     */
    private static final String[] SOFTWARE_CODEC_PREFIXES = {"OMX.google.", "OMX.SEC.", "c2.android."};

    private static String mimeTypeOf(String codec) {
        // Maps a WebRTC codec name, in any case, to a MediaCodec MIME type. For example "H264
        // High" becomes "H264 HIGH" and maps to video/avc; an unknown name gives null.
        switch (codec.toUpperCase()) {
            case "VP8": return "video/x-vnd.on2.vp8";
            case "VP9": return "video/x-vnd.on2.vp9";
            case "H264": case "H264 BASELINE": case "H264 HIGH": return "video/avc";
            case "H265": case "H265X": return "video/hevc";
            case "AV1": return "video/av01";
            default: return null;
        }
    }

    /** True when the device has a hardware encoder for the codec's MIME type. */
    public static boolean isHardwareEncodingSupportedForCodec(String codec) {
        // A null or unmapped codec counts as unsupported.
        String mimeType = codec == null ? null : mimeTypeOf(codec);
        if (mimeType == null) return false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            boolean hardware;
            // From Android Q the platform flag decides; before that, any encoder whose name starts
            // with none of the prefixes is counted as hardware.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hardware = info.isHardwareAccelerated();
            } else {
                hardware = true;
                for (String prefix : SOFTWARE_CODEC_PREFIXES) {
                    if (info.getName().startsWith(prefix)) hardware = false;
                }
            }
            if (!hardware) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) return true;
            }
        }
        return false;
    }
}
