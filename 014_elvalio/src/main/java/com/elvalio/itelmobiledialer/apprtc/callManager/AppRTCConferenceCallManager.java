/*
 * A conference-call variant that, besides passing local SDP and ICE events to the UI listener,
 * wraps each one in a WebRTCRequest addressed to toNumber within group roomid and sends it as a
 * type 10 Request through SignallingManager. The three handlers build the same envelope: a message
 * type string, a JSON payload, the recipient, the group, and the sender taken from TurnInfo's SIP
 * username. The call ID is always the empty string, so listeners receive "" as callID.
 */
package com.elvalio.itelmobiledialer.apprtc.callManager;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.apprtc.ICECandidateUtil;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.ProxyVideoSink;
import com.elvalio.itelmobiledialer.apprtc.SDPUtil;
import com.elvalio.itelmobiledialer.apprtc.TurnInfo;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Request;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.WebRTCRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class AppRTCConferenceCallManager extends AppRTCCallManager {

	public AppRTCConferenceCallManager(Context context, String roomid,
			String toNumber, ProxyVideoSink remoteSink,
			SignallingManager callManager,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
		super(context, roomid, toNumber, "", remoteSink, callManager,
				peerConnectionManager, turnInfo);

	}

	public AppRTCConferenceCallManager(Context context, String roomid,
			String toNumber, ArrayList<ProxyVideoSink> remoteSinks,
			SignallingManager callManager,
			PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
		super(context, roomid, toNumber, "", remoteSinks, callManager,
				peerConnectionManager, turnInfo);

	}

	@Override
	public void onLocalDescription(final SessionDescription sdp) {
		// The bitrate cap is applied only when configured above zero; zero or a negative value
		// leaves it unchanged.
		if (peerConnectionManager.peerConnectionParameters.videoMaxBitrate > 0) {
			Log.i(TAG, "Set video maximum bitrate: "
					+ peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
			peerConnectionManager
					.setVideoMaxBitrate(peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
		}

		if (iceCallback != null) {
			iceCallback.onLocalDescription(toNumber, callID, sdp);
		}

		WebRTCRequest webRTCRequest = new WebRTCRequest();
		// Only OFFER, ANSWER and PRANSWER are mapped; for any other type this method leaves
		// wbRtcMsgType unset.
		if (sdp.type == SessionDescription.Type.OFFER) {
			webRTCRequest.wbRtcMsgType = "offer";
		} else if (sdp.type == SessionDescription.Type.ANSWER) {
			webRTCRequest.wbRtcMsgType = "answer";
		} else if (sdp.type == SessionDescription.Type.PRANSWER) {
			webRTCRequest.wbRtcMsgType = "pranswer";

		}
		webRTCRequest.wbRtcMsg = SDPUtil.getJSONFromSDP(sdp);
		webRTCRequest.sendToUserID = toNumber;
		webRTCRequest.groupid = roomid;
		// The listener has already been notified by this point, so a null turnInfo fails here
		// after that callback.
		webRTCRequest.userid = turnInfo.getSipUsername();

		Request request = new Request();
		// All three handlers in this class send their signalling messages with this same request
		// type.
		request.type = 10;
		request.info = webRTCRequest.toJSON();

		// With no SignallingManager the request is built but never sent.
		if (callManager != null) {
			callManager.send(request);
		}

		Log.i(TAG, "SDP Type: " + sdp.type + " len: "
				+ sdp.description.length() + " msg: \n" + sdp.description);

	}

	@Override
	public void onIceCandidate(final IceCandidate candidate) {
		Log.e(TAG, "ICECandidate " + candidate.toString());

		if (iceCallback != null) {
			iceCallback.onIceCandidate(toNumber, callID, candidate);
		}

		WebRTCRequest webRTCRequest = new WebRTCRequest();
		webRTCRequest.wbRtcMsgType = "candidate";
		// The payload uses ICECandidateUtil's id/label/candidate layout, which the receiving side
		// must parse with the same keys.
		webRTCRequest.wbRtcMsg = ICECandidateUtil
				.getJSONFromICECandidate(candidate);
		webRTCRequest.sendToUserID = toNumber;
		webRTCRequest.groupid = roomid;
		webRTCRequest.userid = turnInfo.getSipUsername();

		Request request = new Request();
		request.type = 10;
		request.info = webRTCRequest.toJSON();

		if (callManager != null) {
			callManager.send(request);
		}

	}

	@Override
	public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
		Log.w(TAG,
				"onIceCandidatesRemoved removed candidates: "
						+ Arrays.toString(candidates));
		if (iceCallback != null) {
			iceCallback.onIceCandidatesRemoved(toNumber, callID, candidates);
		}

		WebRTCRequest webRTCRequest = new WebRTCRequest();
		webRTCRequest.wbRtcMsgType = "removedCandidates";
		// All removed candidates travel together in one JSON array message.
		webRTCRequest.wbRtcMsg = ICECandidateUtil
				.getJSONArrayFromICECandidates(candidates);
		webRTCRequest.sendToUserID = toNumber;
		webRTCRequest.groupid = roomid;
		webRTCRequest.userid = turnInfo.getSipUsername();

		Request request = new Request();
		request.type = 10;
		request.info = webRTCRequest.toJSON();

		if (callManager != null) {
			callManager.send(request);
		}

	}

}
