/*
 * Runs one call leg's WebRTC peer connection on top of PeerConnectionClient and forwards its
 * events, tagged with toNumber, callID and groupId, to a PeerConnectionEventsUI callback. A call
 * starts either through initiateCall (offering side) or setRemoteSDP (answering side, or the
 * answer to our own offer). Both paths meet in gatherICEInfo, which builds the TURN/STUN servers
 * and creates the PC. Remote SDP and ICE candidates that arrive before the PC exists are queued
 * and drained right after creation. Failures and disconnects are handled with delayed restarts and
 * a drop timer, both posted on a main-thread Handler; close() sets isClosed, which stops every
 * later restart.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages the peer connection of a single call leg: signaling state,
 * queued remote items, retries and call timeout.
 */
public class AppRTCCallManager implements PeerConnectionEvents{
    /**
     * Gets "_" plus toNumber appended in each constructor, and log calls prefix it with "librtc_",
     * so each call leg logs under its own tag.
     */
    private String TAG = "LibRTCCMgr";

    private Context context;
    /**
     * Holds only ProxyVideoSink instances, because every constructor fills it from ProxyVideoSink
     * arguments; close() depends on this when it casts each entry back.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    /**
     * Set by onIceConnected and cleared on disconnect, close, error and every restart; the delayed
     * restart runnable reads it to skip a restart once media is flowing.
     */
    private boolean iceConnected = false;
    /**
     * False until the first remote SDP is handled; restarts reset it, so the next incoming SDP is
     * again treated as the start of a negotiation.
     */
    private boolean remoteSdpSet = false;
    /**
     * Assigned only in onConnectedToRoomInternal when a new PC is created, so it keeps the
     * parameters of the call that created the current PC.
     */
    private SignalingParameters signalingParameters = null;

    private String toNumber;
    private String groupId;
    private String callID;
    private View remoteView;
    private ProxyVideoSink remoteSink;
    private PeerConnectionEventsUI iceCallback = null;
    private PeerConnectionClient peerConnectionClient = null;
    private PeerConnectionManager peerConnectionManager = null;
    private TurnInfo turnInfo;
    private boolean isMicEnabled;
    /**
     * Overwritten by gatherICEInfo and setRemoteSDP, and read by reCreatePeerConnection and the
     * restart runnable to decide which side re-offers.
     */
    private boolean initiator=false;
    /**
     * Volatile because close() may run while a restart is in its one-second sleep; the restart
     * checks it again after waking.
     */
    private volatile boolean isClosed = false;
    /**
     * True only between createPeerConnection and the next close or restart; remote SDP and
     * candidates are applied directly only while it is set.
     */
    private volatile boolean pcInitialized = false; // Track if PC is fully initialized

    /**
     * Multiplied by 1000 for Handler.postDelayed, so a scheduled restart fires 5000 ms later.
     */
    private final static int CONNECT_RETRY_IN_SEC = 5;
    private Handler handler;
    /**
     * The last remote SDP passed to setRemoteSDP (null after initiateCall), replayed by
     * reCreatePeerConnection.
     */
    private SessionDescription sdp = null;
    /**
     * Starts empty, so the first real offer always differs; an offer string equal to this one is
     * treated as a duplicate.
     */
    private String lastRemoteOffer = "";  // Last remote offer, to detect new offers
    /**
     * Gives a 50000 ms delay before callTimeOutRunnable reports the call as dropped.
     */
    private final static int CALL_TIMEOUT_IN_SEC = 50;
    private final static byte MAX_RETRY_COUNT = 10;
    private int iceRestartRetryCount = 0;
    private static final int MAX_ICE_RESTART_RETRY_COUNT = 5;
    private int fullRestartRetryCount = 0;
    private static final int MAX_FULL_RESTART_RETRY_COUNT = 5;
    private static final int MAX_TOTAL_RETRY_COUNT = 10;
    // Remote-to-local signaling queue
    private SessionDescription queuedRemoteSdp = null;
    /**
     * Remembers whether the queued SDP came in on the initiator side, because only that side
     * applies it when the queue is drained.
     */
    private boolean queuedRemoteSdpIsInitiator = false;
    /**
     * Kept in arrival order and added to the PC in that same order once it exists.
     */
    private final List<IceCandidate> queuedRemoteIceCandidates = new ArrayList<>();

    /**
     * Single-sink constructor; a null sink is kept as remoteSink but left out of remoteSinks, and
     * the microphone defaults to enabled.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ProxyVideoSink remoteProxyVideoSink,
                             PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;
        this.context = context;
        this.peerConnectionManager = peerConnectionManager;

        remoteSink = remoteProxyVideoSink;
        this.turnInfo = turnInfo;
        if (remoteProxyVideoSink!=null) {
            remoteSinks.add(remoteProxyVideoSink);
        }

        // The PC object is built here, but the native peer connection is created only later in
        // gatherICEInfo.
        this.peerConnectionClient = new PeerConnectionClient(peerConnectionManager,
                this ,"LibRTCPCC_"+toNumber);
        isMicEnabled = true;
        // Bound to the main looper, so the restart and timeout runnables always run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        TAG = TAG + "_" + toNumber;
    }

    /**
     * Same as the first constructor except that the initial microphone state is supplied by the
     * caller.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ProxyVideoSink remoteProxyVideoSink,
                             PeerConnectionManager peerConnectionManager, TurnInfo turnInfo, boolean isMicEnabled) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;
        this.context = context;
        this.peerConnectionManager = peerConnectionManager;

        remoteSink = remoteProxyVideoSink;
        this.turnInfo = turnInfo;
        if (remoteProxyVideoSink!=null) {
            remoteSinks.add(remoteProxyVideoSink);
        }

        this.peerConnectionClient = new PeerConnectionClient(peerConnectionManager,
                this ,"LibRTCPCC_"+toNumber);
        this.isMicEnabled = isMicEnabled;
        handler = new Handler(Looper.getMainLooper());
        TAG = TAG + "_" + toNumber;
    }

    /**
     * The list must be non-empty because get(0) becomes remoteSink; an empty list throws
     * IndexOutOfBoundsException before any field past groupId is set.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID,
                             ArrayList<ProxyVideoSink> remoteProxyVideoSinks, PeerConnectionManager peerConnectionManager,
                             TurnInfo turnInfo) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;
        this.context = context;
        this.peerConnectionManager = peerConnectionManager;

        remoteSink = remoteProxyVideoSinks.get(0);
        this.remoteSinks.addAll(remoteProxyVideoSinks);
        this.turnInfo = turnInfo;

        this.peerConnectionClient = new PeerConnectionClient(peerConnectionManager,
                this ,"LibRTCPCC_"+toNumber);
        isMicEnabled = true;
        handler = new Handler(Looper.getMainLooper());
        TAG = TAG + "_" + toNumber;
    }

    /**
     * List constructor with an explicit microphone state; the same non-empty list precondition
     * applies.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID,
                             ArrayList<ProxyVideoSink> remoteProxyVideoSinks, PeerConnectionManager peerConnectionManager,
                             TurnInfo turnInfo, boolean isMicEnabled) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;
        this.context = context;
        this.peerConnectionManager = peerConnectionManager;

        remoteSink = remoteProxyVideoSinks.get(0);
        this.remoteSinks.addAll(remoteProxyVideoSinks);
        this.turnInfo = turnInfo;

        this.peerConnectionClient = new PeerConnectionClient(peerConnectionManager,
                this ,"LibRTCPCC_"+toNumber);
        this.isMicEnabled = isMicEnabled;
        handler = new Handler(Looper.getMainLooper());
        TAG = TAG + "_" + toNumber;
    }

    public void setRemoteView(View view) {
        this.remoteView = view;
    }

    public View getRemoteView() {
        return this.remoteView;
    }

    public void setIceCallback(PeerConnectionEventsUI peerConnectionEventsUI) {
        this.iceCallback = peerConnectionEventsUI;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    /**
     * Reflects the role from the latest gatherICEInfo or setRemoteSDP call, which restarts may
     * change (restartNegotiation forces true, restartNegotiationFromOffer forces false).
     */
    public boolean isInitiator() {
        return initiator;
    }

    public ProxyVideoSink getRemoteSink() {
        return remoteSink;
    }

    public void setIsMicEnabled(boolean isMicEnabled) {
        this.isMicEnabled = isMicEnabled;
    }

    public boolean getIsMicEnabled() {
        return isMicEnabled;
    }

    /* ICE Related methods */
    public void gatherICEInfo(@Nullable SessionDescription sdp, boolean isinitiator) {

        Timber.tag("librtc_"+TAG).i("gatherICEInfo");

        // Stored before the PC exists, so reCreatePeerConnection and the restart runnable see the
        // role even if PC creation fails below.
        initiator = isinitiator;

        // Store offer to detect new offers later
        if (sdp != null && sdp.type == SessionDescription.Type.OFFER) {
            // Keeps restartNegotiationFromOffer's offer recorded as well, so a repeat of that same
            // offer is later ignored as a duplicate.
            lastRemoteOffer = sdp.description;
        }

        // Any exception in building the servers or creating the PC, including a
        // NullPointerException from a null turnInfo, is logged and swallowed, leaving
        // pcInitialized false.
        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            // TURN and STUN both use the same host from turnInfo; only the TURN entry carries
            // credentials, and the STUN entry gets empty username and password.
            String TURN_URL = "turn:" + turnInfo.getTurnAddress();
            String STUN_URL = "stun:" + turnInfo.getTurnAddress();
            PeerConnection.IceServer turn = PeerConnection.IceServer.builder(TURN_URL)
                    .setUsername(turnInfo.getTurnUsername())
                    .setPassword(turnInfo.getTurnPassword())
                    .createIceServer();
            PeerConnection.IceServer stun = PeerConnection.IceServer.builder(STUN_URL)
                    .setUsername("")
                    .setPassword("")
                    .createIceServer();

            // TURN is added before STUN, so it comes first in the list handed to the PC.
            iceServers.add(turn);
            iceServers.add(stun);

            // This local variable shadows the field; it reaches the field only if
            // onConnectedToRoomInternal actually creates a new PC.
            SignalingParameters signalingParameters = new SignalingParameters(iceServers, isinitiator, sdp, null);
            onConnectedToRoomInternal(signalingParameters);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    // Starts an outgoing call as the offering side.
    public void initiateCall() {
        // A null SDP with initiator true makes onConnectedToRoomInternal create an offer rather
        // than an answer.
        sdp=null;
        gatherICEInfo(sdp, true);
    }

    public void setRemoteSDP(@NotNull SessionDescription sdp, boolean amIInitiator) {

        Timber.tag("librtc_"+TAG).i("setRemoteSDP - type: %s, pcInitialized: %s, initiator: %s", sdp.type, pcInitialized, amIInitiator);

        // Role and SDP are stored before branching, so a later reCreatePeerConnection replays this
        // exact SDP and role.
        this.initiator = amIInitiator;
        this.sdp = sdp;

        // First SDP - handle based on type and current state
        if(!remoteSdpSet) {
            if (sdp.type == SessionDescription.Type.OFFER) {
                lastRemoteOffer = sdp.description;
            }

            // On the initiator side with a live PC, this SDP is the peer's reply to our offer and
            // only needs to be set as the remote description.
            if (amIInitiator && pcInitialized) {
                // Initiator with an initialized PC: apply the remote SDP directly
                Timber.tag("librtc_" + TAG).i("PC initialized - setting remote SDP directly");
                onRemoteDescription(sdp);
            } else if (!pcInitialized) {
                // PC not created yet, queue this SDP and create PC with it
                Timber.tag("librtc_" + TAG).w("PC not initialized - queueing remote SDP for later (type: %s)", sdp.type);
                // gatherICEInfo creates the PC and drains the queue at once; the initiator then
                // applies this SDP from the queue, while the answer side applies it through the
                // offerSdp in the signaling parameters.
                queuedRemoteSdp = sdp;
                queuedRemoteSdpIsInitiator = amIInitiator;
                gatherICEInfo(sdp, amIInitiator);
            } else {
                // Answer side with an initialized PC: gather ICE info with this SDP
                Timber.tag("librtc_" + TAG).i("Gathering ICE info with SDP");
                // The PC already exists, so onConnectedToRoomInternal skips creation and applies
                // this SDP as offerSdp, following the role stored in the existing
                // signalingParameters field.
                gatherICEInfo(sdp, amIInitiator);
            }
            // Set on every first-SDP branch, so any later SDP is routed to the renegotiation check
            // below.
            remoteSdpSet = true;
        } else {
            // Not the first SDP - this is a renegotiation or duplicate
            if (sdp.type == SessionDescription.Type.OFFER && !sdp.description.equals(lastRemoteOffer)) {
                // This is a NEW offer (different from last one)
                Timber.tag("librtc_" + TAG).i("New offer received - restarting negotiation");
                // Tears the PC down and rebuilds it as the answer side; gatherICEInfo then records
                // this offer as lastRemoteOffer. Answers and repeated offers after the first SDP
                // are dropped.
                restartNegotiationFromOffer(sdp);
            } else {
                // Duplicate or same SDP, ignore
                Timber.tag("librtc_" + TAG).w("Ignoring duplicate remote SDP");
            }
        }
    }

    private void onConnectedToRoomInternal(final SignalingParameters params) {

        Timber.tag("librtc_"+TAG).i("onConnectedToRoomInternal createPeerConnection...");
        // Creation happens only once per PeerConnectionClient; restarts replace the client, so a
        // new PC is created after each restart.
        if (!peerConnectionClient.isPeerConnectionCreated()) {
            signalingParameters = params;
            peerConnectionClient.createPeerConnection(remoteSinks, signalingParameters);
            // Set before draining because drainQueuedRemoteItems and onRemoteDescription do
            // nothing while it is false.
            pcInitialized = true;

            // Now that PC is initialized, drain any queued items
            drainQueuedRemoteItems();
        }

        // Branches on the field, not on params, so a reused PC keeps its original role.
        if (signalingParameters.initiator) {
            Timber.tag("librtc_"+TAG).i("Creating OFFER...");
            peerConnectionClient.createOffer();
        } else {
            // Answer side: the offer must be set as the remote description before createAnswer,
            // and the answer is then delivered through onLocalDescription.
            if (params.offerSdp != null) {
                Timber.tag("librtc_"+TAG).i("Creating ANSWER...");
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                peerConnectionClient.createAnswer();
            }
            // Candidates carried in the signaling parameters are added only on the answer side,
            // after the offer is applied.
            if (params.iceCandidates != null) {
                // Add remote ICE candidates from the signaling parameters.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    private void onRemoteDescription(final SessionDescription sdp) {
        // SDP arriving while no PC is initialized is dropped here and not queued; queuing happens
        // only in setRemoteSDP.
        if (pcInitialized) {
        if (peerConnectionClient == null) {
            Timber.tag("librtc_"+TAG).e("Received remote SDP for non-initilized peer connection.");
            return;
        }
        Timber.tag("librtc_" + TAG).i("onRemoteDescription setRemoteDescription");
        peerConnectionClient.setRemoteDescription(sdp);
        // The initiator only sets the remote answer; the answer side must also produce its own
        // answer.
        if (!signalingParameters.initiator) {
            Timber.tag("librtc_"+TAG).i("Creating ANSWER...");
            // Create answer. Answer SDP will be sent to offering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createAnswer();
        }
        }
    }

    public void onRemoteIceCandidate(final IceCandidate candidate) {
        // Candidates that arrive before the PC exists are buffered here, unlike removals, and are
        // added by drainQueuedRemoteItems.
        if (pcInitialized) {
            if (peerConnectionClient == null) {
                Timber.tag("librtc_" + TAG).e("Received ICE candidate for a non-initialized peer connection.");
                return;
            }
            Timber.tag("librtc_" + TAG).d("PC initialized - adding remote ICE candidate: %s", candidate.sdp);
            peerConnectionClient.addRemoteIceCandidate(candidate);
        } else {
            // Queue the ICE candidate for later
            Timber.tag("librtc_" + TAG).w("PC not initialized - queueing remote ICE candidate (total queued: %d)", queuedRemoteIceCandidates.size() + 1);
            // The log reports size + 1 because the count is taken before this add.
            queuedRemoteIceCandidates.add(candidate);
        }
    }

    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Removals received before initialization are ignored, so a queued candidate that is later
        // removed still gets added during the drain.
        if (pcInitialized) {
        if (peerConnectionClient == null) {
            Timber.tag("librtc_" + TAG).e("Received ICE candidate removals for a non-initialized peer connection.");
            return;
        }
            peerConnectionClient.removeRemoteIceCandidates(candidates);
            Timber.tag("librtc_"+TAG).d("remote remove candidates removed.");
        }
    }
    @Override
    public void onIceConnected() {

        Timber.tag("librtc_"+TAG).w("ICE Call connected");
        // A connected call needs neither the pending restart nor the drop timer, so both are
        // cancelled before the callback is notified.
        removeCallbacks();
        removeTimeOut();
        iceConnected = true;
        // Reset retry counters on successful connection
        if (iceRestartRetryCount > 0 || fullRestartRetryCount > 0) {
            Timber.tag("librtc_" + TAG).i("Connection successful after %d ICE restarts + %d full restarts. Resetting counters.",
                    iceRestartRetryCount, fullRestartRetryCount);
            // Zeroed so that a later failure starts the full-restart budget again from the
            // beginning.
            iceRestartRetryCount = 0;
            fullRestartRetryCount = 0;
        }
        if (iceCallback != null)iceCallback.onIceConnected(toNumber,callID,groupId);

    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {

        // Applies the configured send-bitrate cap each time a local SDP is produced; zero or
        // negative leaves the bitrate unchanged.
        int desiredVideoSendBitrate = peerConnectionManager.peerConnectionParameters.videoMaxBitrate;
        if(desiredVideoSendBitrate > 0) {
            Timber.tag("librtc_"+TAG).i("Set video maximum bitrate: " + desiredVideoSendBitrate);
            peerConnectionManager.setVideoMaxBitrate(desiredVideoSendBitrate);
        }

        Timber.tag("librtc").v("SDP Type " + sdp.type + " len: " + sdp.description.length()
                + " description: \n" + sdp.description);
        // The callback must send this SDP to the peer; nothing in this class sends it.
        if (iceCallback != null)iceCallback.onLocalDescription(toNumber,callID,groupId,sdp);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {

        Timber.tag("librtc_"+TAG).v("ICECandidate " + candidate.toString());
        if (iceCallback != null)iceCallback.onIceCandidate(toNumber,callID,groupId,candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

        Timber.tag("librtc_"+TAG).v("onIceCandidatesRemoved removed candidates: " + Arrays.toString(candidates));
        if (iceCallback != null)iceCallback.onIceCandidatesRemoved(toNumber,callID,groupId,candidates);

    }

    @Override
    public void onIceDisconnected() {

        Timber.tag("librtc_"+TAG).w("ICE disconnected");
        iceConnected = false;
        String message = "Poor internet connection";
        Timber.tag("librtc_"+TAG).e("message : "+message);

        if (iceCallback != null)iceCallback.onIceDisconnected(toNumber,callID,groupId);
        // Starts the 50-second drop timer without scheduling a restart; an onIceConnected before
        // it fires cancels it.
        setTimeOut();
    }

    @Override
    public void onConnected() {

        Timber.tag("librtc_"+TAG).w("DTLS Connection connected");
        if (iceCallback != null)iceCallback.onConnected(toNumber,callID,groupId);
    }

    @Override
    public void onDisconnected() {

        Timber.tag("librtc_"+TAG).w("DTLS Connection disconnected");
        if (iceCallback != null)iceCallback.onDisconnected(toNumber,callID,groupId);
    }

    @Override
    public void onPeerConnectionClosed() {

        Timber.tag("librtc_"+TAG).w("Peer Connection closed");
        iceConnected = false;
        if (iceCallback != null)iceCallback.onPeerConnectionClosed(toNumber,callID,groupId);
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

        if (iceConnected) Timber.tag("librtc_"+TAG).w("onPeerConnectionStatsReady");
        if (iceCallback != null)iceCallback.onPeerConnectionStatsReady(toNumber,callID,groupId,reports);

    }

    @Override
    public void onPeerConnectionError(String description) {

        // Cleared first so that the restart runnable, which checks iceConnected, will actually
        // rebuild the connection.
        iceConnected=false;
        // Report the original error before attempting recovery
        this.reportError(description);

        // Handle ICE failure with recovery logic
        handleIceFailureRecovery(description);
    }

    /**
     * Handles peer connection failures by scheduling full restarts
     * (up to MAX_FULL_RESTART_RETRY_COUNT) without notifying the callback.
     * The callback is only invoked once MAX_TOTAL_RETRY_COUNT is reached.
     *
     * @param description Error description from the failure
     */
    private void handleIceFailureRecovery(String description) {
        // The callback hears of the failure only here, with onPeerConnectionError followed by
        // onCallDropped.
        if (fullRestartRetryCount >= MAX_TOTAL_RETRY_COUNT) {
            Timber.tag("librtc_" + TAG).e("Maximum retry attempts reached (%d ICE restarts + %d full restarts). Giving up.", iceRestartRetryCount, fullRestartRetryCount);
            if (iceCallback != null) {
                iceCallback.onPeerConnectionError(toNumber, callID, groupId, description);
                iceCallback.onCallDropped(toNumber, callID, groupId);
            }
            return;
        }

        // Example: on the first failure the count goes from 0 to 1, a restart is posted for 5000
        // ms later and the 50000 ms drop timer is restarted.
        if (fullRestartRetryCount < MAX_FULL_RESTART_RETRY_COUNT) {
            fullRestartRetryCount++;
            Timber.tag("librtc_" + TAG).w("ICE restart failed %d times, escalating to full restart #%d/%d (not notifying callback yet)", iceRestartRetryCount, fullRestartRetryCount, MAX_FULL_RESTART_RETRY_COUNT);

            // Attempt full PC restart without notifying the callback
            reconnectRetry();
            // If the restart has not connected within 50 seconds, callTimeOutRunnable reports the
            // call as dropped.
            setTimeOut();
            return;
        }
    }

    /**
     * Not used; errors go through handleIceFailureRecovery.
     */
    private void notifyPeerConnectionError(String description) {
        if (iceCallback != null)iceCallback.onPeerConnectionError(toNumber,callID,groupId,description);
        reconnectRetry();
        setTimeOut();
    }

    @Override
    public void reCreatePeerConnection() {
        Timber.tag("librtc_"+TAG).e("already called create offer or answer on this peerconnection. recreating it to call again.");
        // Skipped entirely after close(), so no new PC appears for a finished call.
        if(!isClosed) {
            removeCallbacks();
            Timber.tag("librtc_"+TAG).w("reCreatePeerConnection");

            // pcInitialized is cleared before closing, so remote items that arrive during the
            // rebuild go to the queue or are ignored instead of reaching a dead PC.
            if (peerConnectionClient != null) {
                pcInitialized = false;
                peerConnectionClient.closeInternal();
                peerConnectionClient = null;
            }
            iceConnected = false;
            // Reset so the next remote SDP after the rebuild goes through the first-SDP path
            // again.
            remoteSdpSet = false;
            try {
                // Blocks the calling thread for one second before the new PC is built.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Timber.e(e);
            }

            // Checked again because close() may have run during the sleep.
            if(!isClosed) {
                peerConnectionClient = new PeerConnectionClient(
                        peerConnectionManager,
                        this,
                        "LibRTCPCC_"+toNumber);
                // Replays the stored SDP and role, so an offering side re-offers and an answering
                // side answers the same remote offer again.
                gatherICEInfo(this.sdp, this.initiator);
            }
        }
    }

    private void reportError(String description) {
        Timber.tag("librtc").e(description);
    }

    public void close() {

        Timber.tag("librtc_"+TAG).w("Closing Call Manager");
        // Set first so that a restart runnable or sleeping restart running at the same time sees
        // it and builds no new PC.
        isClosed = true;
        removeCallbacks();
        removeTimeOut();
        if (peerConnectionClient != null) {
            pcInitialized = false;
            // pcInitialized is cleared, so any late remote SDP or candidate is dropped or queued
            // and never reaches the closed client.
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }
        // Clear queued SDP and ICE candidates
        if (queuedRemoteSdp != null || !queuedRemoteIceCandidates.isEmpty()) {
            Timber.tag("librtc_"+TAG).i("Clearing queued items on close (SDP: %s, Candidates: %d)",
                    queuedRemoteSdp != null ? "yes" : "no", queuedRemoteIceCandidates.size());
            // Cleared so that items from this call cannot be applied to any later PC.
            queuedRemoteSdp = null;
            queuedRemoteIceCandidates.clear();
        }
        // Detach remote sinks from their targets
        for (VideoSink sink : remoteSinks) {
            // Detaching lets the proxies drop their renderers; the cast holds because only
            // ProxyVideoSink objects were ever added.
            if (sink != null) {
                ((ProxyVideoSink) sink).setTarget(null);
            }
        }
    }

    /**
     * Rebuilds the PC as the offering side, whatever the earlier role was.
     */
    private void restartNegotiation() {
        if (!isClosed) {
            Timber.tag("librtc_" + TAG).w("restartNegotiation");
            if (peerConnectionClient != null) {
                pcInitialized = false;
                peerConnectionClient.closeInternal();
                peerConnectionClient = null;
            }
            iceConnected = false;
            remoteSdpSet = false;
            try { Thread.sleep(1000); } catch (InterruptedException e) { Timber.e(e); }
            if (!isClosed) {
                peerConnectionClient = new PeerConnectionClient(
                        peerConnectionManager,
                        this,
                        "LibRTCPCC_"+toNumber
                );
                // A null SDP with initiator true gives a fresh offer, and a new offer on the far
                // side makes its setRemoteSDP restart from that offer.
                gatherICEInfo(null, true);
            }
        }
    }

    /**
     * Restart negotiation from a new remote SDP offer.
     * This creates a new answer-side PC and processes the offer.
     */
    private void restartNegotiationFromOffer(SessionDescription offerSdp) {
        // Same teardown and one-second wait as restartNegotiation, but the rebuild takes the
        // answer role for the given offer.
        if (!isClosed) {
            Timber.tag("librtc_" + TAG).w("restartNegotiationFromOffer");
            if (peerConnectionClient != null) {
                pcInitialized = false;
                peerConnectionClient.closeInternal();
                peerConnectionClient = null;
            }
            iceConnected = false;
            remoteSdpSet = false;
            try { Thread.sleep(1000); } catch (InterruptedException e) { Timber.e(e); }
            if (!isClosed) {
                peerConnectionClient = new PeerConnectionClient(
                        peerConnectionManager,
                        this,
                        "LibRTCPCC_"+toNumber
                );
                // Passing the offer as offerSdp makes onConnectedToRoomInternal set it and create
                // an answer immediately.
                gatherICEInfo(offerSdp, false);
            }
        }
    }

    /**
     * Restart ICE only.
     * This attempts to restart ICE gathering and connectivity checks
     * without recreating the PeerConnection.
     */
    public void restartIceNegotiation() {
        // Needs a live, initialized PC; otherwise it only logs, and no full restart is tried as a
        // fallback.
        if (!isClosed && peerConnectionClient != null && pcInitialized) {
            Timber.tag("librtc_" + TAG).w("restartIceNegotiation - ICE restart only");
            peerConnectionClient.restartIce();
        } else {
            Timber.tag("librtc_" + TAG).e("Cannot restart ICE: connection not initialized or closed");
        }
    }


    /**
     * Runs on the main thread after the reconnectRetry delay; only the initiator rebuilds, while
     * the answer side waits for the peer's new offer.
     */
    private final Runnable restartNegotiationRunnable = () -> {
        Timber.tag("librtc").w("restartNegotiationRunnable iceConnected: " + iceConnected + " initiator: "
                + initiator + " isClosed: " + isClosed);
        if (!iceConnected && initiator && !isClosed) {
            restartNegotiation();
        }
    };

    /**
     * Fires 50 seconds after setTimeOut unless onIceConnected or close() removes it first, and
     * always reports a drop regardless of state.
     */
    private Runnable callTimeOutRunnable = ()->{
        Timber.tag("librtc").w("restartNegotiationRunnable onCallDropped: " + iceConnected + " initiator: "
                + initiator + " isClosed: " + isClosed);
        if (iceCallback != null)iceCallback.onCallDropped(toNumber,callID,groupId);
    };

    private void reconnectRetry() {

        Timber.tag("librtc_"+TAG).w("reconnectRetry"+(CONNECT_RETRY_IN_SEC*1000)+" ");
        // Cancels any restart already pending, so repeated failures leave only one restart
        // scheduled.
        removeCallbacks();
        handler.postDelayed(restartNegotiationRunnable, (CONNECT_RETRY_IN_SEC*1000));
    }

    private void removeCallbacks(){
        // Removes only the restart runnable; the drop timer has its own removeTimeOut.
        handler.removeCallbacks(restartNegotiationRunnable);
    }

    /**
     * Drains queued remote SDP and ICE candidates after PeerConnection is created.
     * Called from onConnectedToRoomInternal after pcInitialized is set to true.
     */
    private void drainQueuedRemoteItems() {
        // Drain queued remote SDP first
        if (queuedRemoteSdp != null) {
            Timber.tag("librtc_" + TAG).i("Draining queued remote SDP (type: %s, initiator: %s)", queuedRemoteSdp.type, queuedRemoteSdpIsInitiator);

            // Only the initiator applies the queued SDP here; the answer side
            // receives it through the signaling parameters
            if (queuedRemoteSdpIsInitiator && pcInitialized) {
                // Since the SDP was queued before the PC existed, this is the peer's answer and is
                // set as the remote description.
                onRemoteDescription(queuedRemoteSdp);
            }
            // Cleared whether or not it was applied; on the answer side the same SDP reaches the
            // PC through params.offerSdp.
            queuedRemoteSdp = null;
        } else {
            Timber.tag("librtc_" + TAG).d("No queued remote SDP to drain");
        }

        // Drain queued ICE candidates
        if (!queuedRemoteIceCandidates.isEmpty()) {
            Timber.tag("librtc_" + TAG).i("Draining %d queued remote ICE candidates", queuedRemoteIceCandidates.size());
            // Runs inside onConnectedToRoomInternal before the offer or answer is created, so
            // queued candidates are added ahead of the local description.
            for (IceCandidate candidate : queuedRemoteIceCandidates) {
                if (peerConnectionClient != null) {
                    Timber.tag("librtc_" + TAG).d("Adding queued candidate: %s", candidate.sdp);
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                }
            }
            // Cleared after the loop, never during it, which would break the iteration.
            queuedRemoteIceCandidates.clear();
            Timber.tag("librtc_" + TAG).i("Finished draining queued ICE candidates");
        } else {
            Timber.tag("librtc_" + TAG).d("No queued ICE candidates to drain");
        }
    }

    /**
     * Removing first keeps at most one drop timer pending and restarts the full 50 seconds on each
     * call.
     */
    private void setTimeOut(){
       removeTimeOut();
        handler.postDelayed(callTimeOutRunnable, (CALL_TIMEOUT_IN_SEC*1000));
    }

    private void removeTimeOut() {
        handler.removeCallbacks(callTimeOutRunnable);
    }

}
