/*
 * Declares callbacks for peer connection events in which each carries an event code, a topic and a
 * message string alongside the WebRTC payload, such as an SDP, ICE candidates or stats reports.
 * Only onConnected and onDisconnected have empty default bodies, so implementers must override
 * every other method.
 */
package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface PeerConnectionEventsUI {
    void onLocalDescription(String eventCode,String topic, String message, final SessionDescription sdp);

    void onIceCandidate(String eventCode,String topic, String message, final IceCandidate candidate);

    void onIceCandidatesRemoved(String eventCode,String topic, String message, final IceCandidate[] candidates);

    void onIceConnected(String eventCode,String topic, String message);

    void onIceDisconnected(String eventCode,String topic, String message);

    void onPeerConnectionClosed(String eventCode,String topic, String message);

    void onPeerConnectionStatsReady(String eventCode,String topic, String message, final StatsReport[] reports);

	default void onConnected(String user,String callid, String groupid){};

	default void onDisconnected(String user,String callid, String groupid){};

    void onPeerConnectionError(String eventCode,String topic, String message, final String description);

	/**
	 * Unlike the other callbacks, this one takes a device string in place of a topic and carries
	 * no WebRTC payload.
	 */
	void onCallDropped(String eventCode,String device,String msg);
}
