/*
 * Drives one WebRTC peer connection for a call: it builds ICE servers from TurnInfo, creates the
 * connection through PeerConnectionClient, and then either creates an offer (initiator) or applies
 * the remote offer and creates an answer. It implements PeerConnectionEvents and passes each
 * connection-state event, tagged with toNumber and callID, to an optional PeerConnectionEventsUI
 * listener, while subclasses decide how local SDP and candidates leave the device. gatherICEInfo,
 * called directly or through setRemoteSDP for a callee, must run before a remote answer or remote
 * candidates are applied; close releases the client and detaches every remote sink.
 */
package com.elvalio.itelmobiledialer.apprtc.callManager;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.apprtc.PeerConnectionClient;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionEvents;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionEventsUI;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.ProxyVideoSink;
import com.elvalio.itelmobiledialer.apprtc.SignalingParameters;
import com.elvalio.itelmobiledialer.apprtc.TurnInfo;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;

public abstract class AppRTCCallManager implements PeerConnectionEvents {
	static final String TAG = "AppRTCCallManager";
	PeerConnectionManager peerConnectionManager = null;
	private Context context;
	private ProxyVideoSink remoteSink;
	SignallingManager callManager = null;

	// Just one remotesink for video call
	// but for conference call there will be more
	final List<VideoSink> remoteSinks = new ArrayList<VideoSink>();

	/**
	 * close sets this to null, after which the onRemote* methods log an error and return instead
	 * of forwarding.
	 */
	private PeerConnectionClient peerConnectionClient = null;

	String toNumber, callID;
	String roomid;

	TurnInfo turnInfo = null;

	/**
	 * Only decides whether the stats callback writes its log line.
	 */
	private boolean iceConnected = false;

	/**
	 * Makes setRemoteSDP act only on the first SDP it receives; later calls are ignored whatever
	 * their initiator flag.
	 */
	private boolean remoteSdpSet = false;

	/**
	 * Assigned in onConnectedToRoomInternal; onRemoteDescription reads its initiator flag, so a
	 * remote description may only be applied after gatherICEInfo has run.
	 */
	private SignalingParameters signalingParameters = null;

	/**
	 * May stay null; every forwarding site checks it first.
	 */
	PeerConnectionEventsUI iceCallback = null;

	public void setIceCallback(PeerConnectionEventsUI iceCallback) {
		this.iceCallback = iceCallback;
	}

	public ProxyVideoSink getRemoteSink() {
		return remoteSink;
	}

	/**
	 * Single-sink form: remoteSink becomes both the value of getRemoteSink and the only entry in
	 * remoteSinks, and the client is created with this object as its event listener.
	 */
	public AppRTCCallManager(Context context, String roomid, String toNumber,
			String callID, ProxyVideoSink remoteSink,
			SignallingManager callManager,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {

		this.toNumber = toNumber;
		this.callID = callID;

		this.roomid = roomid;
		this.callManager = callManager;
		this.context = context;
		this.peerConnectionManager = peerConnectionManager;
		this.remoteSink = remoteSink;
		this.turnInfo = turnInfo;

		this.remoteSinks.add(remoteSink);

		this.peerConnectionClient = new PeerConnectionClient(
				peerConnectionManager, this);
	}

	public AppRTCCallManager(Context context, String roomid, String toNumber,
			String callID, ArrayList<ProxyVideoSink> remoteSinks,
			SignallingManager callManager,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {

		this.toNumber = toNumber;
		this.callID = callID;

		this.roomid = roomid;
		this.callManager = callManager;
		this.context = context;
		this.peerConnectionManager = peerConnectionManager;
		// The first list entry is the sink that getRemoteSink returns; an empty list throws
		// IndexOutOfBoundsException here.
		this.remoteSink = remoteSinks.get(0);
		this.remoteSinks.addAll(remoteSinks);
		this.turnInfo = turnInfo;

		this.peerConnectionClient = new PeerConnectionClient(
				peerConnectionManager, this);
	}

	public void gatherICEInfo(SessionDescription sdp, boolean initiator) {
		Log.i(TAG, "gatherICEInfo");

		try {
			List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

			String turnUrl = "turn";
			String stunUrl = "stun";

			// Both servers point at the same host: a turn address A gives the URLs "turn:A" and
			// "stun:A".
			turnUrl += ":" + turnInfo.getTurnAddress();
			stunUrl += ":" + turnInfo.getTurnAddress();

			iceServers.add(PeerConnection.IceServer.builder(turnUrl)
					.setUsername(turnInfo.getTurnUsername())
					.setPassword(turnInfo.getTurnPassword()).createIceServer());

			// Only the TURN entry carries TurnInfo's credentials; the STUN entry gets empty ones.
			iceServers.add(PeerConnection.IceServer.builder(stunUrl).setUsername("")
					.setPassword("").createIceServer());

			// Gather ICE Candidates;
			SignalingParameters signalingParameters = new SignalingParameters(
					iceServers, initiator, sdp, null);

			// The candidate list is null, so no remote candidates are added at this stage; sdp is
			// used as the remote offer only when initiator is false.
			onConnectedToRoomInternal(signalingParameters);

		}

		catch (Exception e) {
			// Any failure here, such as a null turnInfo, is printed and swallowed, and no peer
			// connection is created.
			e.printStackTrace();
		} // end catch

	}

	/**
	 * For an initiator, sdp is the answer to our own offer and goes onto the existing connection;
	 * for a callee, sdp is the remote offer and gatherICEInfo builds the connection around it.
	 */
	public void setRemoteSDP(SessionDescription sdp, boolean initiator) {
		Log.i(TAG, "setRemoteSDP");

		if (!remoteSdpSet) {
			if (initiator) {
				onRemoteDescription(sdp);
			} // end if
			else {
				gatherICEInfo(sdp, initiator);
			}

			// Set even if gatherICEInfo failed inside its catch, so this method cannot be used to
			// retry.
			remoteSdpSet = true;
		}

	}

	private void onConnectedToRoomInternal(final SignalingParameters params) {
		Log.i(TAG, "onConnectedToRoomInternal createPeerConnection...");
		signalingParameters = params;

		// The connection must exist before any offer, answer or remote candidate is applied to it,
		// which is why this step comes first.
		peerConnectionClient.createPeerConnection(remoteSinks,
				signalingParameters);

		if (signalingParameters.initiator) {
			Log.i(TAG, "Creating OFFER...");
			// Create offer. Offer SDP will be sent to answering client in
			// PeerConnectionEvents.onLocalDescription event.
			peerConnectionClient.createOffer();
		} else {
			// The remote offer is set before createAnswer, because an answer can only be built
			// against a remote description.
			if (params.offerSdp != null) {
				peerConnectionClient.setRemoteDescription(params.offerSdp);
				// Create answer. Answer SDP will be sent to offering client in
				// PeerConnectionEvents.onLocalDescription event.
				peerConnectionClient.createAnswer();
			}
			if (params.iceCandidates != null) {
				// Add remote ICE candidates from room.
				for (IceCandidate iceCandidate : params.iceCandidates) {
					peerConnectionClient.addRemoteIceCandidate(iceCandidate);
				}
			}
		}
	}

	private void onRemoteDescription(final SessionDescription sdp) {
		if (peerConnectionClient == null) {
			Log.e(TAG,
					"Received remote SDP for non-initilized peer connection.");
			return;
		}
		Log.i(TAG, "onRemoteDescription setRemoteDescription");

		peerConnectionClient.setRemoteDescription(sdp);
		// An answer is created here only when signalingParameters was built for a non-initiator.
		if (!signalingParameters.initiator) {
			Log.i(TAG, "Creating ANSWER...");
			// Create answer. Answer SDP will be sent to offering client in
			// PeerConnectionEvents.onLocalDescription event.
			peerConnectionClient.createAnswer();
		}
	}

	public void onRemoteIceCandidate(IceCandidate candidate) {
		if (peerConnectionClient == null) {
			Log.e(TAG,
					"Received ICE candidate for a non-initialized peer connection.");
			return;
		}
		peerConnectionClient.addRemoteIceCandidate(candidate);
	}

	public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
		if (peerConnectionClient == null) {
			Log.e(TAG,
					"Received ICE candidate removals for a non-initialized peer connection.");
			return;
		}
		peerConnectionClient.removeRemoteIceCandidates(candidates);
	}

	@Override
	public void onIceConnected() {
		Log.w(TAG, "ICE Call connected");
		iceConnected = true;
		if (iceCallback != null) {
			iceCallback.onIceConnected(toNumber, callID);

		}
	}

	@Override
	public void onIceDisconnected() {
		Log.w(TAG, "ICE disconnected");
		iceConnected = false;

		// The message is only logged; the listener gets the disconnect without any text.
		String message = "Poor internet connection";
		Log.e(TAG, "message : " + message);
		if (iceCallback != null) {
			iceCallback.onIceDisconnected(toNumber, callID);

		}
	}

	@Override
	public void onPeerConnectionClosed() {
		Log.w(TAG, "Peer Connection closed");
		if (iceCallback != null) {
			iceCallback.onPeerConnectionClosed(toNumber, callID);

		}
	}

	@Override
	public void onPeerConnectionStatsReady(final StatsReport[] reports) {
		// iceConnected only controls the log line; the reports go to the listener either way.
		if (iceConnected) {
			Log.w(TAG, "onPeerConnectionStatsReady");
		}
		if (iceCallback != null) {
			iceCallback.onPeerConnectionStatsReady(toNumber, callID, reports);

		}
	}

	@Override
	public void onPeerConnectionError(final String description) {
		reportError(description);
		if (iceCallback != null) {
			iceCallback.onPeerConnectionError(toNumber, callID, description);

		}
	}

	private void reportError(final String description) {
		Log.e(TAG, description);
	} // end reportError

	/**
	 * Calling close twice is harmless because the client is nulled after the first call; the cast
	 * works because both constructors fill remoteSinks only with ProxyVideoSink instances.
	 */
	public void close() {
		if (peerConnectionClient != null) {
			peerConnectionClient.closeInternal();
			peerConnectionClient = null;
		}
		for (final VideoSink remoteSink : remoteSinks) {
			if (remoteSink != null) {
				((ProxyVideoSink) remoteSink).setTarget(null);
			}
		}

	}

}
