/*
 * Holds the per-call state of one SIP call: INVITE header values, digest-challenge values, media
 * info, call state, payment and billing text, and logging fields. Instances are created only
 * inside this package, for example by CallManager. The constructor seeds the call ID, the caller
 * ID and display name from the SIP provider, a creation timestamp and the INITIATING state. Most
 * fields are public and mutable so that signalling code writes them directly. callState and
 * callLog are volatile, so a write on one thread is visible to readers on others.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallParameters {
    private SIPProvider sipProvider;
    public ByteArray inviteCallIDStr = new ByteArray(100);
    public ByteArray inviteBranch = new ByteArray(20);
    public ByteArray inviteFromTag = new ByteArray(50);
    public ByteArray inviteToTag = new ByteArray(75);
    public ByteArray inviteCallerID = new ByteArray(100);
    public ByteArray inviteDisplayName = new ByteArray(100);
    public ByteArray inviteContact = new ByteArray(300);
    public int inviteCallID;
    public int cancelInviteSequence;
    public ByteArray incomingCallInviteMessage = null;
    public boolean modifyInviteBranch;
    /**
     * This counter is static, so one counter is shared by every call. It starts at a random value
     * from 0 to 999, because the cast product lies between 0 and Integer.MAX_VALUE - 1 and is then
     * taken modulo 1000.
     */
    public static int inviteSequence = (int) (Math.random() * Integer.MAX_VALUE) % 1000;
    public ByteArray inviteRealm = new ByteArray(50);
    public ByteArray inviteNonce = new ByteArray(100);
    public ByteArray inviteQop = new ByteArray(15);
    public ByteArray inviteOpaque = new ByteArray(50);
    public ByteArray identity = new ByteArray(1000);
    /**
     * Sits with inviteRealm, inviteNonce, inviteQop and inviteOpaque and starts at 0 for each new
     * call.
     */
    public int inviteNc = 0;

    public boolean isChallengingInvite = false;
    public boolean isChallengingBye = false;
    public int Challenge_ModeInvite;
    public int Challenge_ModeBye;

    public MediaInfo mediaInfo;
    public volatile CallState callState;
    public boolean isConferenceCall;
    /**
     * Defaults to FREE_CALL, so didNotReceived183ForOutgoingFreeCall can hold for any outgoing
     * call until this type is changed.
     */
    public CallConstants.CallPaymentTypes callPaymentType = CallConstants.CallPaymentTypes.FREE_CALL;
    public boolean shouldRetryPaid = false;

    public ByteArray dialedNumber = new ByteArray(100);
    public long creationTime = 0;
    public ByteArray lastCallRate = new ByteArray();
    public ByteArray talkTimeLeft = new ByteArray();
    public ByteArray pulse = new ByteArray();
    public ByteArray tax = new ByteArray();
    public ByteArray minInSec = new ByteArray();
    public ByteArray activePackageID = new ByteArray();
    public volatile CallLog callLog;
    public boolean isCallConnectedTimeSet = false;
    public String callRecordingFileName = null;

    public boolean didReceived183;
    public boolean isPushCall = false;

    /**
     * Package-private, so code outside this package gets instances through CallManager.
     * sipProvider is dereferenced here for the user name and display name, so it must not be null.
     */
    CallParameters(SIPProvider sipProvider, String callCallID) {
        this.sipProvider = sipProvider;

        mediaInfo = new MediaInfo(sipProvider, this);
        isChallengingInvite = false;
        isChallengingBye = false;
        Challenge_ModeBye = 0;
        Challenge_ModeInvite = 0;
        callState = CallState.INITIATING;
        inviteCallIDStr.append(callCallID);
        dialedNumber.reset();
        isConferenceCall = false;
        // Wall-clock milliseconds taken when the entry is created, not when the call connects.
        creationTime = System.currentTimeMillis();
        inviteCallerID.copy(new ByteArray(sipProvider.getUserName()));
        inviteDisplayName.copy(new ByteArray(sipProvider.getDisplayName()));
    }

    /**
     * A call counts as incoming only when a non-empty INVITE is stored. The field defaults to
     * null, so a call reads as outgoing until one is set.
     */
    public boolean isIncomingCall() {
        return incomingCallInviteMessage != null && !incomingCallInviteMessage.isEmpty();
    }


    /**
     * True only when all three conditions hold: the call is outgoing, its type is FREE_CALL and
     * didReceived183 is false. For example, an incoming free call gives false.
     */
    public boolean didNotReceived183ForOutgoingFreeCall() {
        return !isIncomingCall() && callPaymentType == CallConstants.CallPaymentTypes.FREE_CALL && !didReceived183;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field except sipProvider. ByteArray values and nested objects are printed
        // through their own toString.
        return "CallParameters{" +
                "inviteCallIDStr=" + inviteCallIDStr +
                ", inviteBranch=" + inviteBranch +
                ", inviteFromTag=" + inviteFromTag +
                ", inviteToTag=" + inviteToTag +
                ", inviteCallerID=" + inviteCallerID +
                ", inviteDisplayName=" + inviteDisplayName +
                ", inviteContact=" + inviteContact +
                ", inviteCallID=" + inviteCallID +
                ", cancelInviteSequence=" + cancelInviteSequence +
                ", incomingCallInviteMessage=" + incomingCallInviteMessage +
                ", modifyInviteBranch=" + modifyInviteBranch +
                ", inviteRealm=" + inviteRealm +
                ", inviteNonce=" + inviteNonce +
                ", inviteQop=" + inviteQop +
                ", inviteOpaque=" + inviteOpaque +
                ", identity=" + identity +
                ", inviteNc=" + inviteNc +
                ", isChallengingInvite=" + isChallengingInvite +
                ", isChallengingBye=" + isChallengingBye +
                ", Challenge_ModeInvite=" + Challenge_ModeInvite +
                ", Challenge_ModeBye=" + Challenge_ModeBye +
                ", mediaInfo=" + mediaInfo +
                ", callState=" + callState +
                ", isConferenceCall=" + isConferenceCall +
                ", callPaymentType=" + callPaymentType +
                ", shouldRetryPaid=" + shouldRetryPaid +
                ", dialedNumber=" + dialedNumber +
                ", creationTime=" + creationTime +
                ", lastCallRate=" + lastCallRate +
                ", talkTimeLeft=" + talkTimeLeft +
                ", pulse=" + pulse +
                ", tax=" + tax +
                ", minInSec=" + minInSec +
                ", activePackageID=" + activePackageID +
                ", callLog=" + callLog +
                ", isCallConnectedTimeSet=" + isCallConnectedTimeSet +
                ", callRecordingFileName='" + callRecordingFileName + '\'' +
                ", didReceived183=" + didReceived183 +
                ", isPushCall=" + isPushCall +
                '}';
    }
}
