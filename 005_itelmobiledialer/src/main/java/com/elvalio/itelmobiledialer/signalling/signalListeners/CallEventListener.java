/*
 * Declares the call-event callbacks a BaseSipInterface implementor receives: ringing start and
 * stop, participant list changes, call state and duration updates, connection notices, and
 * requests to open or close call screens. Every member is abstract except callIsBeingForwarded, so
 * an implementor must supply all the rest.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;

public interface CallEventListener extends BaseSipInterface {
    void updateInfo(String info);

    void clearNumber();

    /**
     * Two updateDuration overloads share this name: this one takes the duration already formatted
     * as a String, and the next one takes a CallState instead.
     */
    void updateDuration(String callId, String duration);

    void updateDuration(String callId, CallState callState);

    void initCallRecordingFlags();

    void startRinging(String incomingNumber, String displayNumber, CallConstants.CallTypes callType);

    void stopRinging(boolean isResetActionNeeded);

    void removeCallParticipants(String callerName);

    void addCallParticipants(String callerName);

    void removeAllCallParticipants();

    void closeOutgoingCallDialogue();

    void onMissedCall(String callerName, boolean forceReload);

    void finishCallActivity(String from);

    void removeCallInfoView(String from);

    void updateCallStatus(String callId, CallState callState);

    void callConnected(int nCodec);

    void setCallInfo(CallParameters callInfoBundle);

    void updateNumberFrom200OK(String from);

    void callConnectedFrom(CallConnectSource source, String from);

    void sendConferenceAcceptedMessage(String callId);

    void switchAudioVideoFromIncomingInvite(boolean isDirty);

    void updateNumber(String from);

    /**
     * The GSM and roaming-package flags are passed as Strings, not booleans, so callers and
     * implementors must agree on their text form.
     */
    void startCallActivity(String from, String displayName, String roamingFrom, String isGSMCall, String isRoamingPackageCall);

    void startVideoCallActivity(String from, String displayName, String roamingFrom, String isGSMCall, String isRoamingPackageCall,
                                String exception);

    void changeVideoCallVideoPlayerState(String from, String codecName, boolean isVideoCall);

    void gotInCallInfoByUpdate(String from, String displayName, String callId);

    void changePeerToPeerInfo(String nT, String sCodec, String msgTitle);

    void sendCandidateMessages(String from, CallStatus callStatus);

    /**
     * The default body does nothing, so an implementor that has no use for forwarding need not
     * override it.
     */
    default void callIsBeingForwarded(String to, CallStatus callStatus) {

    }
}
