/*
 * Adapts the signalling layer's callback interfaces to the SDK by handing out one anonymous
 * implementation per interface, built fresh on every provide call. Most callbacks only write a
 * debug log. The callbacks that matter forward a value to the static sdksipListener, and
 * startRinging also notifies the static sdkServiceListener. Every implementation reads those
 * static fields at the moment a callback fires, so SDK listeners can be attached or replaced after
 * the implementations are handed out, and a null field turns the forward into a no-op. Two more
 * static fields carry call data between callbacks: the last reported duration, used when ringing
 * stops, and the id of the last announced incoming call.
 */
package com.elvalio.itelmobiledialer.listeners;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BaseSipInterface;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * All members are static and the anonymous listeners hold no fields of their own, so every
 * listener produced here shares the same four fields and the same attached SDK listeners.
 */
public class ListenersProvider {

    /**
     * Receives the forwarded call, balance, display and login events. Every use is null-checked
     * when the callback runs, so while it is unset those events are logged and then dropped.
     */
    public static SDKSIPListener sdksipListener;
    /**
     * Notified only when an incoming call id differs from the last one announced. While it is
     * null, currentIncomingCallId is left untouched, so a call that rings before this is attached
     * is still announced if it rings again after attachment.
     */
    public static SDKServiceListener sdkServiceListener = null;
    /**
     * Most recent non-empty duration text from updateDuration, starting at 00:00; stopRinging
     * passes it along as the call's duration. For example, updates of 00:05 then 00:06 followed by
     * stopRinging(true) report 00:06.
     */
    public static String currentDuration = "00:00";
    /**
     * Id of the last incoming call announced to sdkServiceListener, used to suppress repeats. A
     * first call whose id differs from the empty initial value is announced.
     */
    public static String currentIncomingCallId = "";

    /**
     * Builds a new balance listener on each call. Only updateBalance reaches the SDK; the other
     * two callbacks just log.
     */
    public static BalanceEventListener provideBalanceEventListener() {
        BalanceEventListener balanceEventListener = new BalanceEventListener() {
            // Only logs; this implementation issues no request of its own.
            @Override
            public void sendBalanceHttpRequest() {
                Timber.d("sendBalanceHttpRequest");
            }

            // Forwards only the amount text. The balance source is logged and then dropped, so the
            // SDK listener can't tell which path produced the update.
            @Override
            public void updateBalance(String amount, SIPProvider.BalanceSource source) {
                Timber.d("updateBalance %s, %s,", amount, source);

                if (sdksipListener != null) {
                    sdksipListener.updateBalance(amount);
                }
            }

            @Override
            public void processRateTalkTime(String rateTalkTime) {
                Timber.d("processRateTalkTime %s", rateTalkTime);
            }
        };
        return balanceEventListener;
    }

    /**
     * Builds the call listener, the busiest bridge here. It keeps duration and ringing data in the
     * static fields and forwards duration, ringing, missed-call, call-info and call-state changes
     * to sdksipListener. The participant, activity, video and peer-info callbacks only log.
     */
    public static CallEventListener provideCallEventListener() {
        CallEventListener callEventListener = new CallEventListener() {
            @Override
            public void updateInfo(String text) {
                Timber.d("updateInfo %s", text);
            }

            @Override
            public void clearNumber() {
                Timber.d("clearNumber");

            }

            @Override
            public void updateDuration(String callId, String duration) {
                // Null or empty durations are ignored entirely, leaving currentDuration at its
                // previous value, so a blank tick can't overwrite the last real reading that
                // stopRinging later reports.
                if (duration != null && !duration.equals("")) {
                    // Stored before the listener check, so the duration is kept even while no SDK
                    // listener is attached and is still available to stopRinging once one is.
                    currentDuration = duration;
                    Timber.d("updateDuration " + callId + " " + duration);
                    if (sdksipListener == null) {
                        Timber.d("No Listener Attached " + callId + " " + duration);
                    } else {
                        Timber.d("Updating Duration " + callId + " " + duration);
                        sdksipListener.updateDuration(duration);
                        Timber.d("Updated Duration " + callId + " " + duration);
                    }
                }
            }

            // Only logs. callState must not be null, because name() is called on it for the log
            // line.
            @Override
            public void updateDuration(String callId, CallState callState) {
                Timber.d("updateDuration2 " + callId + " " + callState.name());
            }

            @Override
            public void initCallRecordingFlags() {
                Timber.d("initCallRecordingFlags");

            }

            @Override
            public void startRinging(String number, String callId, CallConstants.CallTypes callType) {
                // callType must be non-null, since its name() is part of this log line; a null
                // callType throws before any listener is notified.
                Timber.d("startRinging " + number + " " + callId + " " + callType.name() + "\n SDk" + sdksipListener);

                // The SDK listener gets the id on every ringing callback, repeats included; only
                // the service listener below is deduplicated.
                if (sdksipListener != null) {
                    Timber.d("INCOMING DECLARED");
                    sdksipListener.incomingCallIdDeclaration(callId);
                }
                if (sdkServiceListener != null) {
                    // only announce each incoming call once
                    if (!Objects.equals(currentIncomingCallId, callId)) {
                        // The id is recorded before the service is told. Ringing for abc, then abc
                        // again, starts one incoming call; a later ringing for def starts another.
                        // Objects.equals also copes with a null id, which is announced once and
                        // then remembered like any other value.
                        currentIncomingCallId = callId;
                        sdkServiceListener.startIncomingCall(callId, number);
                    }
                }
            }

            // Hands the sent flag and the stored duration to callStartOrStop. The duration is
            // whatever updateDuration last stored, or 00:00 if none has ever been stored.
            @Override
            public void stopRinging(boolean sentCallStatus) {
                Timber.d("stopRinging %b", sentCallStatus);
                if (sdksipListener != null) {
                    sdksipListener.callStartOrStop(sentCallStatus, currentDuration);
                }
            }

            // This and the other participant callbacks below only log; no participant list is kept
            // here.
            @Override
            public void removeCallParticipants(String from) {
                Timber.d("removeCallParticipants %s", from);

            }

            @Override
            public void addCallParticipants(String from) {

                Timber.d("addCallParticipants %s", from);

            }

            @Override
            public void removeAllCallParticipants() {
                Timber.d("removeAllCallParticipants");

            }

            @Override
            public void closeOutgoingCallDialogue() {
                Timber.d("closeOutgoingCallDialogue");


            }

            // Forwards the number and the video flag unchanged to the SDK listener.
            @Override
            public void onMissedCall(String phoneNumber, boolean isVideoCall) {
                Timber.d("onMissedCall " + phoneNumber + " " + isVideoCall);
                if (sdksipListener != null) {
                    sdksipListener.onMissedCall(phoneNumber, isVideoCall);
                }
            }

            @Override
            public void finishCallActivity(String callId) {
                Timber.d("finishCallActivity %s", callId);

            }

            @Override
            public void removeCallInfoView(String callId) {
                Timber.d("removeCallInfoView %s", callId);

            }

            // callState must be non-null for the log line. The status text goes through
            // incomingCallIdDeclaration before the state is sent, so the SDK listener sees the
            // text first and the new state second.
            @Override
            public void updateCallStatus(String callStatus, CallState callState) {
                Timber.d("updateCallStatus " + callStatus + " " + callState.name());
                if (sdksipListener != null) {
                    sdksipListener.incomingCallIdDeclaration(callStatus);
                    sdksipListener.updateCallState(callState);
                }
            }

            @Override

            public void callConnected(int index) {
                Timber.d("callConnected %d", index);

            }

            // Passes the parameters object through as received; the log relies on its toString.
            @Override
            public void setCallInfo(CallParameters params) {

                Timber.d("setCallInfo %s", params);
                if (sdksipListener != null) {
                    sdksipListener.updateCallInfo(params);
                }

            }

            @Override
            public void updateNumberFrom200OK(String from) {
                Timber.d("updateNumberFrom200OK %s", from);

            }


            // source must be non-null, since toString() is called on it directly.
            @Override
            public void callConnectedFrom(CallConnectSource source, String activityName) {
                Timber.d("callConnectedFrom " + source.toString() + " " + activityName);

            }

            @Override
            public void sendConferenceAcceptedMessage(String callId) {

                Timber.d("sendConferenceAcceptedMessage %s", callId);

            }

            @Override
            public void switchAudioVideoFromIncomingInvite(boolean isLocallyVideoPreferred) {

                Timber.d("switchAudioVideoFromIncomingInvite%s", isLocallyVideoPreferred);

            }

            @Override
            public void updateNumber(String url) {

                Timber.d("updateNumber");

            }

            // Only logs its arguments; no activity is started from this implementation.
            @Override
            public void startCallActivity(String phoneNumber, String displayName, String callType, String callId,
                                          String ip) {
                Timber.d("clearNumber %s %s %s %s %s", phoneNumber, displayName, callType, callId, ip);


            }

            // The video call callbacks from here on only log and ignore their arguments.
            @Override
            public void startVideoCallActivity(String phoneNumber, String displayName, String callType
                    , String callId,
                                               String ip, String videoQuality) {

                Timber.d("startVideoCallActivity");

            }

            @Override
            public void changeVideoCallVideoPlayerState(String remoteIp, String callId, boolean isMyVideoPlayerActive1) {

                Timber.d("hangeVideoCallVideoPlayerStat");


            }

            @Override
            public void gotInCallInfoByUpdate(String remoteIp, String src, String callId) {
                Timber.d("gotInCallInfoByUpdate %s %s %s", remoteIp, src, callId);

            }

            @Override
            public void changePeerToPeerInfo(String dstUserId, String dstIp, String VideoQuality) {

                Timber.d("changePeerToPeerInfo");

            }

            @Override
            public void sendCandidateMessages(String callId, CallStatus callStatus) {

                Timber.d("sendCandidateMessages");

            }

        };

        return callEventListener;
    }

    /**
     * Returns the forwarding listener typed as BaseSipInterface, so a caller needing the
     * forwarding callbacks has to cast. All three callbacks log the same fixed text and ignore
     * their arguments.
     */
    @Nullable
    public static BaseSipInterface porvideCallForwardActionListener() {
        return new CallForwardActionListener() {
            @Override
            public void onCallForwardingQueryCompleted(String number) {
                Timber.d("clearNumber");

            }

            @Override
            public void onCallForwardingAddOrChangeCompleted(String number) {
                Timber.d("clearNumber");

            }

            @Override
            public void onCallForwardingDisableCompleted(String errorResponse) {
                Timber.d("clearNumber");

            }
        };
    }

    /**
     * Returns the chat listener typed as BaseSipInterface. Its callbacks either log a fixed text
     * or do nothing, so received messages, delivery states and group changes are not passed on to
     * the SDK.
     */
    @Nullable
    public static BaseSipInterface proviceChatEventListener() {
        return new ChatEventListener() {
            @Override
            public void typingMessage(String value, String remoteIp) {
                Timber.d("clearNumber");

            }

            @Override
            public void typingMessage(String body, String remoteIp, boolean isTypingMessage) {
                Timber.d("clearNumber");

            }

            @Override
            public void setMessageDeliveryStatus(String value, MessageDeliveryStatus status, boolean fileExist) {
                Timber.d("clearNumber");

            }

            @Override
            public void onMessageReceived(String phoneNumber, Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onMessageSend(String sender, Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupCreated(Group activeGroup) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupInfoUpdated(Group group) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupNameUpdated(Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupMembersAdded(Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupLeft(Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onGroupMembersRemoved(Message message) {
                Timber.d("clearNumber");

            }

            @Override
            public void onMessage200OKReceived(String user, String messageId, long time) {
                Timber.d("clearNumber");

            }

            @Override
            public void onMessageSeenReceived(String user, String messageId, long time) {
                Timber.d("clearNumber");

            }

            // This callback and the next two have empty bodies and do not log.
            @Override
            public void onSMSStatusChanged(String number, String messageId, String timestamp, boolean status, String messageType) {

            }

            @Override
            public void updateMessageSeenStatus(String userId, String messageId) {

            }

            @Override
            public void fetchE2EInfo(String userId, boolean forceUpdate) {

            }

        };
    }


    /**
     * Returns the dialer listener typed as BaseSipInterface. Only the periodic callback and
     * pinPasswordExpired reach the SDK; the subscriber, profile picture and feature callbacks just
     * log.
     */
    @Nullable
    public static BaseSipInterface provideDialerEventListener() {
        return new DialerEventListener() {
            @Override
            public void onAudioRecordFileCreated(File audioFileToSend, String remoteNumber) {
                Timber.d("clearNumber");

            }

            @Override
            public void addSubscriber(String userId) {
                Timber.d("clearNumber");

            }

            @Override
            public void deleteSubscriber(String userId) {
                Timber.d("clearNumber");

            }

            @Override
            public void downloadProfilePicture(String userId) {
                Timber.d("clearNumber");

            }

            @Override
            public void deleteProfilePic(String userId) {
                Timber.d("clearNumber");

            }

            @Override
            public void downloadProfilePicture(String userId, String imageUrl) {
                Timber.d("clearNumber");

            }

            // Logs the presence arguments but keeps and forwards nothing, so presence changes stay
            // inside the signalling layer.
            @Override
            public void updatePresenceState(String userId, PresenceState onlineState, String note, long time) {
                Timber.d("updatePresenceState %s %s %s %s", userId, onlineState, note, time);

            }

            @Override
            public void handleChatFeature(boolean enableChat) {
                Timber.d("clearNumber");

            }

            @Override
            public void handleFileTransferFeature(boolean enableFileTransfer) {
                Timber.d("handleFileTransferFeature %s", enableFileTransfer);

            }

            @Override
            public void fireRegisteredEvent() {
                Timber.d("fireRegisteredEvent");

            }

            // Only logs. The SDK's invalidLogIn is reached through pinPasswordExpired and the
            // login listener's onLoginFailed, not through this callback.
            @Override
            public void onInvalidLogin(int responseCode, String userId) {
                Timber.d("onInvalidLogin %s %s", responseCode, userId);

            }

            @Override
            public void didSetSuccessfully() {
                Timber.d("didSetSuccessfully");

            }

            // Pushes SIPProvider.callState to the SDK on every invocation, whether or not it
            // changed, so the SDK listener receives the same state again and again. The log line
            // runs even when no listener is attached.
            @Override
            public void periodicMethodFromRegistrationThreadIntervalOneSec() {
                if (sdksipListener != null) {
                    sdksipListener.updateCallState(SIPProvider.callState);
                }
                Timber.d("CallState: %s ", SIPProvider.callState);

            }

            @Override
            public void sendingPublish(int timeLeft) {
                Timber.d("sendingPublish " + timeLeft);

            }

            // Only logs the response through its string form; the bytes are not parsed here.
            @Override
            public void processSmsResponse(ByteArray response) {
                Timber.d("processSmsResponse" + response);

            }

            @Override
            public void updatePINStatus(int pinStatus) {
                Timber.d("updatePINStatus " + pinStatus);
            }

            // Handled like a failed login: the SDK hears only invalidLogIn, with no separate
            // expiry signal.
            @Override
            public void pinPasswordExpired() {
                Timber.d("pinPasswordExpired");
                if (sdksipListener != null) {
                    sdksipListener.invalidLogIn();
                }
            }

        };
    }

    /**
     * Returns the message processor listener typed as BaseSipInterface. Every method has an empty
     * body, so start and stop requests have no effect, and pushed, edited, quoted, group and
     * received messages are accepted and discarded without logging.
     */
    @Nullable
    public static BaseSipInterface provideMessageProcessorEventListener() {
        return new MessageProcessorEventListener() {
            @Override
            public void initiateMessageProcessor() {

            }

            @Override
            public void stopMessageProcessor() {

            }

            @Override
            public void startMessageProcessor() {

            }

            // The pushFromUI overloads differ only in their arguments. None of them does anything,
            // so which overload a caller picks makes no difference here.
            @Override
            public void pushFromUI(String message, String to, String sender_displayname, long timeStamp, boolean getRecipt,
                                   int chatType,
                                   long currentTime) {

            }

            @Override
            public void pushFromUI(String message, String to, String sender_displayname, long timeStamp, boolean getRecipt,
                                   String sender_id, int chatType, long currentTime) {

            }

            @Override
            public void pushFromUI(String message, String to, String sender_displayname, long timeStamp, boolean getRecipt,
                                   int chatType,
                                   long currentTime, short msg_security_type) {

            }

            @Override
            public void pushFromUI(String message, String to, String sender_displayname, long timeStamp, boolean getRecipt,
                                   String sender_id, int chatType, long currentTime,
                                   short msg_security_type) {

            }

            @Override
            public void pushFromUI(String message, String sender_id, String sender_username, long uniqueId, boolean getRecipt,
                                   String to, long currentTime, int chatType,
                                   int fileToSend, ByteArray fileContents, String fileUrl,
                                   String fileEndTime, String localPath, String metaData) {

            }

            // Both pushEditMessage overloads, with or without the security type, are empty in the
            // same way.
            @Override
            public void pushEditMessage(String replacestring, String to, String sender_id, long uniqueId, int chatType,
                                        boolean getRecipt,
                                        int fileToSend, String utcDate,
                                        long editSendTime) {

            }

            @Override
            public void pushEditMessage(String replacestring, String to, String sender_id, long uniqueId, int chatType,
                                        boolean getRecipt,
                                        int fileToSend, String utcDate,
                                        long editSendTime, short msg_security_type) {

            }

            @Override
            public void pushFromUIQuote(String message, String to, String sender_displayname, long uniqueId, boolean getRecipt, int chatType,
                                        ByteArray fileContents, String thumbNailCallID, String thumbNailFileUrl, String utcDate,
                                        long sendTime) {
            }

            @Override
            public void pushFromUIQuote(String message, String sender_id, String sender_name, long uniqueId, boolean getRecipt, String to, int chatType,
                                        ByteArray fileContents, String thumbNailCallID, String thumbNailFileUrl, String utcDate,
                                        long sendTime) {
            }

            @Override
            public void pushEditMessageQuote(String replaceString, String sender_id, String to, long uniqueId, int chatType,
                                             boolean getRecipt,
                                             int fileToSend, ByteArray thumbNail, String quotedCallID, String quotedFileUrl, String quotedMsg,
                                             String utcDate,
                                             long editSendTime) {

            }

            @Override
            public void pushGroupRelatedMessage(String myNumber, String to, String receiverId, String groupId, String groupName,
                                                int chatType,
                                                MessageStatus status, MessageType messageType) {

            }

            @Override
            public void pushIMFeatureRelatedMessage(String myNumber, String to, boolean enable, MessageType messageType,
                                                    MessageStatus status) {

            }

            @Override
            public void pushFromReceivedThread(ByteArray contentBytes, String number, int smsFlag, int smsType,
                                               MessageType messageType,
                                               MessageStatus status) {

            }

            @Override
            public void pushSendInFutureMessage(String message, String senderDispalyname, String sender_id, long uniqueId,
                                                boolean getRecipt,
                                                String to, short status, long currentTime,
                                                int chatType) {

            }

            @Override
            public void pushEditSendInFutureMessage(String message, String senderDisplayName, String sender_id, long uniqueId,
                                                    long edId, int edStatus,
                                                    boolean getRecipt, short fileToSend, long sendTime,
                                                    int chatType, String metaData) {

            }

            // Empty; no retransmission count is kept in this class, so there is nothing to reset.
            @Override
            public void resetRetransmissionCount() {

            }
        };
    }


    /**
     * Returns the GUI listener typed as BaseSipInterface. Display status changes, disconnect error
     * codes and the country and SIM dialog requests are forwarded as display statuses or codes;
     * the rest only log.
     */
    @Nullable
    public static BaseSipInterface provideGuiActionListener() {
        return new GUIActionListener() {
            @Override
            public void resetText() {
                Timber.d("resetText");

            }

            @Override
            public void updateRegistrationImage(boolean allowOutgoingCall) {
                Timber.d("updateRegistrationImage %s", allowOutgoingCall);

            }

            // Passes the status through unchanged, so the SDK sees the same value the signalling
            // layer reported.
            @Override
            public void updateDisplayStatus(DisplayStatus status) {
                Timber.d("updateDisplayStatus " + status);
                if (sdksipListener != null) {
                    sdksipListener.updateDisplayStatus(status);
                }
            }

            @Override
            public void getOperatorCodeFromUser() {
                Timber.d("getOperatorCodeFromUser ");

            }

            // The call rate and package callbacks only log; no rate or package is passed to the
            // SDK during a call.
            @Override
            public void updateCallRateDuringCall(String callRate) {
                Timber.d("updateCallRateDuringCall " + callRate);

            }

            @Override
            public void updateCallPackageDuringCall(String callPackage) {
                Timber.d("updateCallPackageDuringCall " + callPackage);

            }

            @Override
            public void updateCallPackageTalktimeRateDuration(String number, String callRate, String callPackage,
                                                              String timeInSecond, long basesignalling, String timeFrame, String money) {

                Timber.d("updateCallPackageTalktimeRateDuration");


            }

            // Forwards only the numeric code; the message text is logged but not passed on, so the
            // SDK side receives just the code.
            @Override
            public void callDisconnectedWithErrorMessage(int errorMessage, String message) {
                Timber.d("[DIS]Disconnected With Error \n%s", message);
                Timber.d("[DIS]Disconnected With Error Code %s", errorMessage);
                if (sdksipListener != null) {
                    sdksipListener.disconnectedErrorCode(errorMessage);
                }
            }

            @Override
            public void stopSplashScreen() {
                Timber.d("stopSplashScreen");

            }

            @Override
            public void showWelcomeMessage(String title, String message) {
                Timber.d("showWelcomeMessage %s \n%s ", title, message);

            }

            // The country code is only logged; the SDK is told nothing more than the Restricted
            // display status.
            @Override
            public void showCountryNotAllowedDialog(String country_iso) {
                Timber.d("showCountryNotAllowedDialog %s", country_iso);
                if (sdksipListener != null) {
                    sdksipListener.updateDisplayStatus(DisplayStatus.Restricted);
                }
            }

            // Turned into the SIM_Card_Needed display status instead of showing a dialog from
            // here.
            @Override
            public void showSimCardNotAvailAbleDialog() {
                Timber.d("showSimCardNotAvailAbleDialog");
                if (sdksipListener != null) {
                    sdksipListener.updateDisplayStatus(DisplayStatus.SIM_Card_Needed);
                }
            }


        };
    }


    /**
     * Returns the login listener typed as BaseSipInterface. Success only logs, while failure is
     * forwarded as invalidLogIn.
     */
    @Nullable
    public static BaseSipInterface provideLoginStateListener() {
        return new LoginStateListener() {
            @Override
            public void onLoginSuccess() {
                Timber.d("onLoginSuccess");
            }

            // Shares invalidLogIn with pinPasswordExpired, so the SDK can't tell a failed login
            // from an expired PIN password.
            @Override
            public void onLoginFailed() {
                Timber.d("onLoginFailed 1");

                if (sdksipListener != null) {
                    sdksipListener.invalidLogIn();
                }

            }
        };
    }

    /**
     * Returns the sign-up listener typed as BaseSipInterface. Every callback only logs.
     * processAutoSignUp ignores the buffer and position it is given, and none of the sign-up
     * outcomes reach the SDK listener.
     */
    @Nullable
    public static BaseSipInterface provideSignUpActionListener() {
        return new SignUpActionListener() {
            @Override
            public void processAutoSignUp(byte[] srcBuff, int pos) {
                Timber.d("processAutoSignUp");
            }

            @Override
            public void onSignUpPinReceived(String msg, String contentGuiText, String temp1) {
                Timber.d("onSignUpPinReceived %s %s %s", msg, contentGuiText, temp1);
            }

            @Override
            public void onSuccessfulSignUp() {
                Timber.d("onSuccessfulSignUp");
            }

            @Override
            public void onUnsuccessfulSignUp(String message) {
                Timber.d("onUnsuccessfulSignUp" + message);
            }

            @Override
            public void onSignUpAckReceived() {
                Timber.d("onSignUpAckReceived");
            }

            // Logs the resend count only; nothing here stops or schedules another attempt.
            @Override
            public void onOTPSendingFailed(int resendTimes) {
                Timber.d("onOTPSendingFailed %d", resendTimes);
            }

            @Override
            public void onSignUpOTPDelay(int interval) {
                Timber.d("onSignUpOTPDelay %d", interval);
            }

            @Override
            public void stopSignupRetransmission() {
                Timber.d("stopSignupRetransmission");
            }

            @Override
            public void onAutoSignupDIDForwardTestCallStatus(boolean success, String statusCode) {
                Timber.d("onAutoSignupDIDForwardTestCallStatus %s %s", success, statusCode);
            }

            @Override
            public void onClientSignupStatus(int status) {
                Timber.d("onClientSignupStatus " + status);
            }
        };
    }

    /**
     * Returns the provisioning listener typed as BaseSipInterface. Each callback logs only its own
     * name without the arguments, so the resolved lists and texts are neither stored nor
     * forwarded.
     */
    @Nullable
    public static BaseSipInterface provideProvisioningInfoListener() {
        return new ProvisioningInfoListener() {
            @Override
            public void onProvisioningComplete() {
                Timber.d("onProvisioningComplete");
            }

            @Override
            public void onResolveOperatorName(String s) {
                Timber.d("onResolveOperatorName");

            }

            @Override
            public void onResolveOperatorWebSites(ArrayList<String> arrayList) {
                Timber.d("onResolveOperatorWebSites");
            }

            @Override
            public void onResolveAccessNumber(ArrayList<String> arrayList) {
                Timber.d("onResolveAccessNumber");
            }

            // Both onResolveAccessNumber overloads log the same text, so the log can't tell the
            // list form from the single-value form.
            @Override
            public void onResolveAccessNumber(String b) {
                Timber.d("onResolveAccessNumber");
            }

            @Override
            public void onResolveCountry(ArrayList<String> arrayList) {
                Timber.d("onResolveCountry");
            }

            @Override
            public void onResolveLanguage(ArrayList<String> arrayList) {
                Timber.d("onResolveLanguage");
            }

            @Override
            public void onResolveLanguageId(ArrayList<String> arrayList) {
                Timber.d("onResolveLanguageId");
            }

            @Override
            public void onResolveAdvertisementText(ArrayList<String> arrayList) {
                Timber.d("onResolveAdvertisementText");

            }

            @Override
            public void onResolveSignUpNumbers(ArrayList<String> arrayList) {
                Timber.d("onResolveSignUpNumbers");
            }

            // Only logs; the billing URL text is neither parsed nor kept.
            @Override
            public void updateBillingURLS(String msg) {
                Timber.d("updateBillingURLS");
            }
        };
    }
}
