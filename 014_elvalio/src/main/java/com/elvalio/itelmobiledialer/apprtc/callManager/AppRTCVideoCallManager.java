/*
 * A one-to-one video-call variant with an empty room ID and no signalling manager. Local SDP and
 * new or removed ICE candidates are only logged and handed to the PeerConnectionEventsUI listener,
 * which must pass them on to the remote party; with no listener set they go nowhere.
 */
package com.elvalio.itelmobiledialer.apprtc.callManager;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.ProxyVideoSink;
import com.elvalio.itelmobiledialer.apprtc.TurnInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class AppRTCVideoCallManager extends AppRTCCallManager {

	public AppRTCVideoCallManager(Context context, String callID,
			String toNumber, ProxyVideoSink remoteSink,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
		// This constructor takes callID before toNumber, while the base takes toNumber first, so
		// the arguments are reordered here; roomid is "" and callManager is null.
		super(context, "", toNumber, callID, remoteSink, null,
				peerConnectionManager, turnInfo);

	}

	public AppRTCVideoCallManager(Context context, String callID,
			String toNumber, ArrayList<ProxyVideoSink> remoteSinks,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
		super(context, "", toNumber, callID, remoteSinks, null,
				peerConnectionManager, turnInfo);

	}

	@Override
	public void onLocalDescription(final SessionDescription sdp) {
		// Same rule as the conference variant: the cap is applied only for a configured value
		// above zero.
		if (peerConnectionManager.peerConnectionParameters.videoMaxBitrate > 0) {
			Log.i(TAG, "Set video maximum bitrate: "
					+ peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
			peerConnectionManager
					.setVideoMaxBitrate(peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
		}

		Log.v(TAG, "ICECandidate " + sdp.type + " description: \n" + sdp.description);
		// This is the only route by which the local offer or answer leaves this class.
		if (iceCallback != null) {
			iceCallback.onLocalDescription(toNumber, callID, sdp);
		}

	}

	@Override
	public void onIceCandidate(final IceCandidate candidate) {
		Log.v(TAG, "ICECandidate " + candidate.toString());

		// Candidates reach the remote party only if the listener relays them.
		if (iceCallback != null) {
			iceCallback.onIceCandidate(toNumber, callID, candidate);
		}
	}

	@Override
	public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
		Log.v(TAG,
				"onIceCandidatesRemoved removed candidates: "
						+ Arrays.toString(candidates));
		if (iceCallback != null) {
			iceCallback.onIceCandidatesRemoved(toNumber, callID, candidates);
		}

	}

}
