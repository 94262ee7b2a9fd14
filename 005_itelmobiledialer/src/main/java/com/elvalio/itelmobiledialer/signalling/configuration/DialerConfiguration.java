/*
 * Holds the dialer's settings as one object whose fields are all final and are filled from a
 * nested fluent Builder. The Builder starts with a default for most settings, and each setter
 * overwrites one field and returns the same Builder so calls can be chained. The private
 * constructor copies every Builder field and works out two values itself: the incoming-call codec
 * list and the push-URL-in-registration flag. Getters mostly return stored values, but
 * getOpusSampleRate picks between two rates and getRtcpNackTimeout clamps its value.
 * buildSingleToneConfiguration also keeps the first instance it creates in a static field and
 * returns that instance on every later call.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;

/**
 * Instances can only come from Builder.build or Builder.buildSingleToneConfiguration, because the
 * constructor is private and the Builder is the only caller shown.
 */
public class DialerConfiguration {
    /**
     * Written only by Builder.buildSingleToneConfiguration; plain build() never reads or sets it,
     * so several unrelated instances can exist alongside the cached one.
     */
    private static DialerConfiguration configuration = null;
    /**
     * If the Builder setters are never called, appVersion keeps the Builder default of an empty
     * string, while appName and mediaDownloadPath stay null.
     */
    private final String appName, appVersion, mediaDownloadPath;
    private final int versionCode;
    private final DynamicDataHook dynamicDataHook;
    private final DatabaseHook databaseHook;
    private final DialerType dialerType;
    private final AppUsersType usersType;
    /**
     * writeLogsTofile is read through isWriteLogsTofileOn, not through a getter that matches its
     * field name.
     */
    private final boolean isDebugMode, writeLogsTofile, isAutoSignUpEncryptionEnable;
    private final boolean isEmailSubscriptionEnabled;
    private final int defaultCodecCode;
    /**
     * Still copied from the Builder, printed by toString and returned by the deprecated getter;
     * its default is true.
     */
    @Deprecated
    private final boolean sendMultipleCodecsForCall;
    private final boolean isIMHistorySyncEnabled, isIMHistoryFetchEnabled;
    private final SubscriptionType subscriptionType;
    /**
     * All three transport types default to SIP in the Builder. imTransportType also decides
     * sendPushUrlInRegistration when that setting is left at its -1 default.
     */
    private final TransportType subscriptionTransportType, callMergeTransportType, imTransportType;
    private final String operatorCode;
    private final boolean sendAudioCodecInMediaPacket;
    private final boolean alwaysCancelEcho;
    private final boolean send404FroMessageForBlockedContacts;
    private final boolean sendDisplayNameForFreeCall;
    private final boolean sendCallerIDForRegistration;
    private final boolean sendPersistentDeviceID;
    private final boolean sendTCPProvisioning;
    private final boolean startAudioRecordForVideoCall;
    private final boolean sendByeDuringAppClosing;
    /**
     * gcmRegistrationType defaults to "GMS" in the Builder; gcmRegistrationId has no default and
     * stays null unless set.
     */
    private final String gcmRegistrationType, gcmRegistrationId;
    /**
     * The defaults are 24000 for opusBitRate and 6 for opusOutgoingFramePerPacket. Neither setter
     * checks the range of the value it is given.
     */
    private final int opusBitRate, opusOutgoingFramePerPacket;
    private final boolean useOldOPUSImplementation, sendNotificationForTransferCall,
            sendNotificationForConferenceCall, useCustomSampleRateForOPUS;
    /**
     * The arrays are stored as the same objects the Builder held, and the getters hand those
     * objects back. A caller that changes an element changes it for every holder of the array.
     */
    private final CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForFreeCall;
    private final CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForPaidCall;
    /**
     * The constructor gives this a value: an explicit non-empty list, or else the free-call invite
     * list. It can be null only when the free-call list itself was set to null.
     */
    private final CallConstants.AudioCodecs[] supportedAudioCodecsForIncomingCall;
    private final CallConstants.AudioSampleRate customAudioSampleRateForOPUS;
    /**
     * sendPushUrlInRegistration here is the resolved boolean; the Builder keeps it as an int with
     * -1 meaning "not chosen".
     */
    private final boolean send180RingingForIncomingCall, networkCheckingEnabled,
            sendPaidCallAudioPacketsAtCalculatedInterval, addSilverPrefixToOpcode,
            sendSDNSProvisioning, sendPushUrlInRegistration,
            useVerificationServerAddressAsAutosignupAddress, opusFECEnabled,
            useDifferentThreadForPlayingDecodedMedia, gpsCheckingEnabled;
    /**
     * Stored exactly as given, even outside range; getRtcpNackTimeout clamps it when read, but
     * toString prints the raw value.
     */
    private final int rtcpNackTimeout;
    private final boolean enableSilencePacketIgnoreToAdjustDelay, sendRegistrationAutomaticallyAtStart;
    private final boolean sendIMEIWithAllSIPMessage, useTCPforAutoSignup;
    /**
     * These four nested configuration objects are built by their own builders when the Builder is
     * created, so a DialerConfiguration gets usable defaults even if none of them is set.
     */
    private final CapturedAudioProcessingConfig capturedAudioProcessingConfig;
    private final ReceivedAudioProcessingConfig receivedAudioProcessingConfig;
    private final SDKDebugConfig sdkDebugConfig;
    private final RecorderConfiguration recordConfiguration;

    /**
     * Copies the Builder field by field. The Builder can keep being changed and built again
     * afterwards, but its array and object fields are shared with every instance built from it.
     */
    private DialerConfiguration(Builder builder) {
        appName = builder.appName;
        appVersion = builder.appVersion;
        versionCode = builder.versionCode;
        dynamicDataHook = builder.dynamicDataHook;
        databaseHook = builder.databaseHook;
        dialerType = builder.dialerType;
        usersType = builder.usersType;
        isDebugMode = builder.isDebugMode;
        writeLogsTofile = builder.writeLogsTofile;
        isAutoSignUpEncryptionEnable = builder.isAutoSignUpEncryptionEnable;
        defaultCodecCode = builder.defaultCodecCode;
        sendMultipleCodecsForCall = builder.sendMultipleCodecsForCall;
        operatorCode = builder.operatorCode;
        gcmRegistrationId = builder.gcmRegistrationId;
        gcmRegistrationType = builder.gcmRegistrationType;
        isIMHistorySyncEnabled = builder.isIMHistorySyncEnabled;
        isIMHistoryFetchEnabled = builder.isIMHistoryFetchEnabled;
        mediaDownloadPath = builder.mediaDownloadPath;
        sendAudioCodecInMediaPacket = builder.sendAudioCodecInMediaPacket;
        isEmailSubscriptionEnabled = builder.isEmailSubscriptionEnabled;
        subscriptionType = builder.subscriptionType;
        subscriptionTransportType = builder.subscriptionTransportType;
        callMergeTransportType = builder.callMergeTransportType;
        imTransportType = builder.imTransportType;
        alwaysCancelEcho = builder.alwaysCancelEcho;
        send404FroMessageForBlockedContacts = builder.send404FroMessageForBlockedContacts;
        sendDisplayNameForFreeCall = builder.sendDisplayNameForFreeCall;
        sendCallerIDForRegistration = builder.sendCallerIDForRegistration;
        sendPersistentDeviceID = builder.sendPersistentDeviceID;
        sendTCPProvisioning = builder.sendTCPProvisioning;
        startAudioRecordForVideoCall = builder.startAudioRecordForVideoCall;
        sendByeDuringAppClosing = builder.sendByeDuringAppClosing;
        opusBitRate = builder.opusBitRate;
        opusFECEnabled = builder.opusFECEnabled;
        opusOutgoingFramePerPacket = builder.opusOutgoingFramePerPacket;
        useOldOPUSImplementation = builder.useOldOPUSImplementation;
        sendNotificationForTransferCall = builder.sendNotificationForTransferCall;
        sendNotificationForConferenceCall = builder.sendNotificationForConferenceCall;
        useCustomSampleRateForOPUS = builder.useCustomSampleRateForOPUS;
        // This assignment has to come before the incoming-codec fallback just below it, because
        // that fallback reads this already assigned field.
        supportedAudioCodecsToSendInInviteForFreeCall = builder.supportedAudioCodecsToSendInInviteForFreeCall;
        supportedAudioCodecsToSendInInviteForPaidCall = builder.supportedAudioCodecsToSendInInviteForPaidCall;
        // For example: with no incoming list set, the Builder field stays null, so incoming calls
        // get the free-call list {OPUS, G729, G711_ULAW, G711_ALAW}. A list of {G711_ALAW} is kept
        // as it is. The empty-array check only matters as a second guard, since the setter already
        // drops empty arrays.
        if (builder.supportedAudioCodecsForIncomingCall == null ||
                builder.supportedAudioCodecsForIncomingCall.length == 0)
            supportedAudioCodecsForIncomingCall = supportedAudioCodecsToSendInInviteForFreeCall;
        else supportedAudioCodecsForIncomingCall = builder.supportedAudioCodecsForIncomingCall;
        customAudioSampleRateForOPUS = builder.customAudioSampleRateForOPUS;
        send180RingingForIncomingCall = builder.send180RingingForIncomingCall;
        networkCheckingEnabled = builder.networkCheckingEnabled;
        sendPaidCallAudioPacketsAtCalculatedInterval = builder.sendPaidCallAudioPacketsAtCalculatedInterval;
        addSilverPrefixToOpcode = builder.addSilverPrefixToOpcode;
        sendSDNSProvisioning = builder.sendSDNSProvisioning;
        // The int setting has three states. At -1, the default, the result is true only when
        // imTransportType is SIP, so the defaults give true. Any positive number gives true. Zero
        // or any other negative number gives false: for example 0 gives false and -2 gives false,
        // whatever the transport type.
        sendPushUrlInRegistration = builder.sendPushUrlInRegistration == -1 ?
                (builder.imTransportType == TransportType.SIP) : (builder.sendPushUrlInRegistration > 0);
        useVerificationServerAddressAsAutosignupAddress = builder.useVerificationServerAddressAsAutosignupAddress;
        useDifferentThreadForPlayingDecodedMedia = builder.useDifferentThreadForPlayingDecodedMedia;
        gpsCheckingEnabled = builder.gpsCheckingEnabled;
        rtcpNackTimeout = builder.rtcpNackTimeout;
        enableSilencePacketIgnoreToAdjustDelay = builder.enableSilencePacketIgnoreToAdjustDelay;
        sendRegistrationAutomaticallyAtStart = builder.sendRegistrationAutomaticallyAtStart;
        sdkDebugConfig = builder.sdkDebugConfig;
        sendIMEIWithAllSIPMessage = builder.sendIMEIWithAllSIPMessage;
        useTCPforAutoSignup = builder.useTCPforAutoSignup;
        capturedAudioProcessingConfig = builder.capturedAudioProcessingConfig;
        receivedAudioProcessingConfig = builder.receivedAudioProcessingConfig;
        recordConfiguration = builder.recordConfiguration;
    }

    /**
     * This is the only way to get a Builder, since Builder's constructor is private. Each call
     * returns a new Builder with its own defaults.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * The hook is returned exactly as it was set on the Builder; it is null if no hook was given.
     */
    public DynamicDataHook getDynamicDataHook() {
        return dynamicDataHook;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public String getGcmRegistrationType() {
        return gcmRegistrationType;
    }

    public DatabaseHook getDatabaseHook() {
        return databaseHook;
    }

    public DialerType getDialerType() {
        return dialerType;
    }

    public AppUsersType getUsersType() {
        return usersType;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public boolean isWriteLogsTofileOn() {
        return writeLogsTofile;
    }

    public boolean isAutoSignUpEncryptionEnable() {
        return isAutoSignUpEncryptionEnable;
    }

    /**
     * This can be true even if only withIsIMHistorySyncEnabled(true) was called. That setter also
     * turns on history fetch, so getIsIMHistoryFetchEnabled then returns true as well.
     */
    public boolean getIsIMHistorySyncEnabled() {
        return isIMHistorySyncEnabled;
    }

    public String getMediaDownloadPath() {
        return mediaDownloadPath;
    }

    public boolean getIsIMHistoryFetchEnabled() {
        return isIMHistoryFetchEnabled;
    }

    /**
     * Returns sendAudioCodecInMediaPacket, whose default is false; the getter name is shorter than
     * the field name.
     */
    public boolean getSendAudioCodecinMedia() {
        return sendAudioCodecInMediaPacket;
    }

    public boolean getIsEmailSubscriptionEnabled() {
        return isEmailSubscriptionEnabled;
    }

    public boolean getAlwaysCancelEcho() {
        return alwaysCancelEcho;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public TransportType getSubscriptionTransportType() {
        return subscriptionTransportType;
    }

    public TransportType getCallMergeTransportType() {
        return callMergeTransportType;
    }

    public TransportType getImTransportType() {
        return imTransportType;
    }

    /**
     * Reads the field spelled send404FroMessageForBlockedContacts; the getter spells it "For".
     */
    public boolean shouldSend404ForMessageForBlockedContacts() {
        return send404FroMessageForBlockedContacts;
    }

    public boolean shouldSendDisplayNameForFreeCall() {
        return sendDisplayNameForFreeCall;
    }

    public boolean shouldSendCallerIDForRegistration() {
        return sendCallerIDForRegistration;
    }

    public boolean shouldSendPersistentDeviceID() {
        return sendPersistentDeviceID;
    }

    public boolean shouldSendTCPProvisioning() {
        return sendTCPProvisioning;
    }

    public boolean shouldStartAudioRecordForVideoCall() {
        return startAudioRecordForVideoCall;
    }

    public boolean shouldSendByeDuringAppClosing() {
        return sendByeDuringAppClosing;
    }

    public boolean shouldSendIMEIWithAllSIPMessage() {
        return sendIMEIWithAllSIPMessage;
    }

    public boolean shouldUseTCPforAutoSignup() {
        return useTCPforAutoSignup;
    }

    public int getDefaultCodecCode() {
        return defaultCodecCode;
    }

    /**
     * Uses the custom rate only when useCustomSampleRateForOPUS is true, and otherwise falls back
     * to the value() of SAMPLE_RATE_8000. The custom rate also defaults to SAMPLE_RATE_8000, so
     * with defaults both branches return the same number. If the flag is true and the custom rate
     * was set to null, the call on the custom rate throws NullPointerException.
     */
    public int getOpusSampleRate() {
        return shouldUseCustomSampleRateForOPUS() ? getCustomAudioSampleRateForOPUS().value() : CallConstants.AudioSampleRate.SAMPLE_RATE_8000.value();
    }

    /**
     * The Builder does not check this value; it defaults to 24000 when never set.
     */
    public int getOpusBitRate() {
        return opusBitRate;
    }

    public boolean shouldSendNotificationForTransferCall() {
        return sendNotificationForTransferCall;
    }

    public boolean shouldSendNotificationForConferenceCall() {
        return sendNotificationForConferenceCall;
    }

    public boolean shouldUseCustomSampleRateForOPUS() {
        return useCustomSampleRateForOPUS;
    }

    public boolean shouldSend180RingingForIncomingCall() {
        return send180RingingForIncomingCall;
    }

    public boolean shouldSendSDNSProvisioning() {
        return sendSDNSProvisioning;
    }

    public boolean shouldUseVerificationServerAddressAsAutosignupAddress() {
        return useVerificationServerAddressAsAutosignupAddress;
    }

    public boolean shouldUseDifferentThreadForPlayingDecodedMedia() {
        return useDifferentThreadForPlayingDecodedMedia;
    }

    /**
     * Returns the boolean the constructor worked out from the Builder's three-state int, not the
     * int itself.
     */
    public boolean isSendPushUrlInRegistration() {
        return sendPushUrlInRegistration;
    }

    public boolean isGpsCheckingEnabled() {
        return gpsCheckingEnabled;
    }

    /**
     * Returns the array object held by this instance, not a copy.
     */
    public CallConstants.AudioCodecs[] getSupportedAudioCodecsToSendInInviteForFreeCall() {
        return supportedAudioCodecsToSendInInviteForFreeCall;
    }

    public CallConstants.AudioCodecs[] getSupportedAudioCodecsToSendInInviteForPaidCall() {
        return supportedAudioCodecsToSendInInviteForPaidCall;
    }

    /**
     * Returns either the explicit incoming list or the free-call invite list. In the second case
     * it is the same array object that getSupportedAudioCodecsToSendInInviteForFreeCall returns.
     */
    public CallConstants.AudioCodecs[] getSupportedAudioCodecsForIncomingCall() {
        return supportedAudioCodecsForIncomingCall;
    }

    public CallConstants.AudioSampleRate getCustomAudioSampleRateForOPUS() {
        return customAudioSampleRateForOPUS;
    }

    /**
     * The default is 6; the Builder accepts any int, including zero or negatives.
     */
    public int getOpusOutgoingFramePerPacket() {
        return opusOutgoingFramePerPacket;
    }

    public boolean shouldUseOldOPUSImplementation() {
        return useOldOPUSImplementation;
    }

    public boolean isNetworkCheckingEnabled() {
        return networkCheckingEnabled;
    }

    public boolean shouldSendPaidCallAudioPacketsAtCalculatedInterval() {
        return sendPaidCallAudioPacketsAtCalculatedInterval;
    }

    public boolean shouldAddSilverPrefixToOpcode() {
        return addSilverPrefixToOpcode;
    }

    public boolean shouldSendRegistrationAutomaticallyAtStart() {
        return sendRegistrationAutomaticallyAtStart;
    }

    public boolean getOpusFECEnabled() {
        return opusFECEnabled;
    }

    public SDKDebugConfig getSdkDebugConfig() {
        return sdkDebugConfig;
    }

    /**
     * Keeps the result within 0..500. For example -20 gives 0, 750 gives 500, and the default 100
     * gives 100.
     */
    public int getRtcpNackTimeout() {
        if (rtcpNackTimeout < 0) return 0;
        if (rtcpNackTimeout > 500) return 500;
        return rtcpNackTimeout;
    }

    public boolean getEnableSilencePacketIgnoreToAdjustDelay() {
        return enableSilencePacketIgnoreToAdjustDelay;
    }

    public CapturedAudioProcessingConfig getCapturedAudioProcessingConfig() {
        return capturedAudioProcessingConfig;
    }

    public ReceivedAudioProcessingConfig getReceivedAudioProcessingConfig() {
        return receivedAudioProcessingConfig;
    }

    public RecorderConfiguration getRecordConfiguration() {
        return recordConfiguration;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Kept for callers that still read the old flag; the value is whatever the deprecated Builder
     * setter left, and true by default.
     */
    @Deprecated
    public boolean getSendMultipleCodecsForCall() {
        return sendMultipleCodecsForCall;
    }

    /**
     * Builds a multi-line dump with one field per line for logging. It does not include every
     * field (for example appVersion, mediaDownloadPath and the recorder configuration).
     */
    @Override
    @NonNull
    public String toString() {
        // The playLocalRBTForFreeCall label prints send180RingingForIncomingCall, the same field
        // the deprecated withPlayLocalRBTForFreeCall setter writes. rtcpNackTimeout is printed
        // before clamping, so 750 shows as 750 even though the getter returns 500.
        return "DialerConfiguration{" +
                "\n appName='" + appName + '\'' +
                "\n versionCode=" + versionCode +
                "\n operatorCode=" + operatorCode +
                "\n dialerType=" + dialerType +
                "\n usersType=" + usersType +
                "\n defaultCodecCode=" + defaultCodecCode +
                "\n sendMultipleCodecsForCall=" + sendMultipleCodecsForCall +
                "\n isAutoSignUpEncryptionEnable=" + isAutoSignUpEncryptionEnable +
                "\n isDebugMode=" + isDebugMode +
                "\n dynamicDataHook=" + dynamicDataHook +
                "\n databaseHook=" + databaseHook +
                "\n alwaysCancelEcho=" + alwaysCancelEcho +
                "\n gcmRegistrationId='" + gcmRegistrationId + '\'' +
                "\n sendTCPProvisioning=" + sendTCPProvisioning +
                "\n startAudioRecordForVideoCall=" + startAudioRecordForVideoCall +
                "\n sendByeDuringAppClosing=" + sendByeDuringAppClosing +
                "\n playLocalRBTForFreeCall=" + send180RingingForIncomingCall +
                "\n opusBitRate=" + opusBitRate +
                "\n opusOutgoingFramePerPacket=" + opusOutgoingFramePerPacket +
                "\n useCustomSampleRateForOPUS=" + useCustomSampleRateForOPUS +
                "\n customAudioSampleRateForOPUS=" + customAudioSampleRateForOPUS +
                "\n networkCheckingEnabled=" + networkCheckingEnabled +
                "\n sendPaidCallAudioPacketsAtCalculatedInterval=" + sendPaidCallAudioPacketsAtCalculatedInterval +
                "\n addSilverPrefixToOpcode=" + addSilverPrefixToOpcode +
                "\n sendSDNSProvisioning=" + sendSDNSProvisioning +
                "\n disableSipIM=" + sendPushUrlInRegistration +
                "\n useVerificationServerAddressAsAutosignupAddress=" + useVerificationServerAddressAsAutosignupAddress +
                "\n useDifferentThreadForPlayingDecodedMedia=" + useDifferentThreadForPlayingDecodedMedia +
                "\n gpsCheckingEnabled=" + gpsCheckingEnabled +
                "\n rtcpNackTimeout=" + rtcpNackTimeout +
                "\n imTransportType=" + imTransportType +
                "\n callMergeTransportType=" + callMergeTransportType +
                "\n subscriptionTransportType=" + subscriptionTransportType +
                "\n enableSilencePacketIgnoreToAdjustDelay=" + enableSilencePacketIgnoreToAdjustDelay +
                "\n sendIMEIWithAllSIPMessage=" + sendIMEIWithAllSIPMessage +
                "\n useTCPforAutoSignup=" + useTCPforAutoSignup +
                "\n sendRegistrationAutomaticallyAtStart=" + sendRegistrationAutomaticallyAtStart +
                "\n audioProcessingConfig=" + capturedAudioProcessingConfig +
                "\n receivedAudioProcessingConfig=" + receivedAudioProcessingConfig +
                "\n" +
                '}';
    }

    /**
     * Collects settings with chained setters and turns them into a DialerConfiguration. Several
     * settings have two setters, for example withAppName and appName; both write the same field,
     * so the later call wins.
     */
    public static final class Builder {
        /**
         * Only appVersion gets a non-null default here (the empty string); appName,
         * mediaDownloadPath and operatorCode start as null.
         */
        private String appName, appVersion = "", mediaDownloadPath, operatorCode;
        private int versionCode;
        private DynamicDataHook dynamicDataHook;
        private DatabaseHook databaseHook;
        /**
         * These defaults apply whenever withDialerType/dialerType or withAppUsersType are not
         * called.
         */
        private DialerType dialerType = DialerType.EXPRESS_PLATINUM;
        private AppUsersType usersType = AppUsersType.USE_PHONE_CONTACT;
        private boolean isDebugMode = false, writeLogsTofile = false,
                isAutoSignUpEncryptionEnable = true;
        /**
         * The default codec is stored as the int from CODEC_G729.value(), not as the enum.
         * withDefaultCodecCode accepts any int without checking it.
         */
        private int defaultCodecCode = CallConstants.AudioCodecs.CODEC_G729.value();
        /**
         * The deprecated flag starts true, so built instances report true unless the old setter is
         * called with false.
         */
        @Deprecated
        private boolean sendMultipleCodecsForCall = true;
        private boolean isEmailSubscriptionEnabled = false, isIMHistorySyncEnabled = false,
                isIMHistoryFetchEnabled = false;
        /**
         * gcmRegistrationId has no default; gcmRegistrationType starts as the string "GMS".
         */
        private String gcmRegistrationId, gcmRegistrationType = "GMS";
        private boolean alwaysCancelEcho = false;
        private SubscriptionType subscriptionType = SubscriptionType.ONLY_SIP_USERNAME;
        private TransportType subscriptionTransportType = TransportType.SIP,
                callMergeTransportType = TransportType.SIP, imTransportType = TransportType.SIP;
        private boolean sendAudioCodecInMediaPacket = false;
        /**
         * Three of these start true (TCP provisioning, audio recording for video calls, BYE on app
         * closing); the other four start false.
         */
        private boolean send404FroMessageForBlockedContacts = false,
                sendDisplayNameForFreeCall = false,
                sendCallerIDForRegistration = false,
                sendPersistentDeviceID = false,
                sendTCPProvisioning = true,
                startAudioRecordForVideoCall = true,
                sendByeDuringAppClosing = true;
        private int opusBitRate = 24000, opusOutgoingFramePerPacket = 6;
        private boolean useOldOPUSImplementation = false, opusFECEnabled = true,
                sendNotificationForTransferCall = false, sendNotificationForConferenceCall = false,
                useCustomSampleRateForOPUS = false;
        /**
         * The default free-call invite list puts OPUS first, ahead of G729 and the two G711
         * variants. It is also the fallback list for incoming calls.
         */
        private CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForFreeCall = {
                CallConstants.AudioCodecs.CODEC_OPUS,
                CallConstants.AudioCodecs.CODEC_G729,
                CallConstants.AudioCodecs.CODEC_G711_ULAW,
                CallConstants.AudioCodecs.CODEC_G711_ALAW};
        /**
         * The default paid-call invite list is the free-call list without OPUS.
         */
        private CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForPaidCall = {
                CallConstants.AudioCodecs.CODEC_G729,
                CallConstants.AudioCodecs.CODEC_G711_ULAW,
                CallConstants.AudioCodecs.CODEC_G711_ALAW};
        /**
         * null means "not chosen": the constructor then uses the free-call invite list for
         * incoming calls.
         */
        private CallConstants.AudioCodecs[] supportedAudioCodecsForIncomingCall = null;
        private CallConstants.AudioSampleRate customAudioSampleRateForOPUS = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
        private boolean send180RingingForIncomingCall = false, networkCheckingEnabled = false,
                sendPaidCallAudioPacketsAtCalculatedInterval = false,
                addSilverPrefixToOpcode = false,
                sendSDNSProvisioning = false,
                useVerificationServerAddressAsAutosignupAddress = false,
                useDifferentThreadForPlayingDecodedMedia = false,
                gpsCheckingEnabled = false;
        /**
         * sendPushUrlInRegistration uses -1 to mean "decide from imTransportType"; the constructor
         * turns it into a boolean. rtcpNackTimeout starts at 100, which is inside the 0..500 range
         * the getter clamps to.
         */
        private int rtcpNackTimeout = 100, sendPushUrlInRegistration = -1;
        private boolean enableSilencePacketIgnoreToAdjustDelay = true,
                sendRegistrationAutomaticallyAtStart = true,
                sendIMEIWithAllSIPMessage = true,
                useTCPforAutoSignup = false;
        /**
         * These default objects are created once per Builder. Every configuration built from the
         * same Builder shares the same instances unless a setter replaces them.
         */
        private SDKDebugConfig sdkDebugConfig = SDKDebugConfig.Builder.anDebugBuilder().build();
        private CapturedAudioProcessingConfig capturedAudioProcessingConfig =
                CapturedAudioProcessingConfig.newBuilder().build();
        private ReceivedAudioProcessingConfig receivedAudioProcessingConfig =
                ReceivedAudioProcessingConfig.newBuilder().build();
        private RecorderConfiguration recordConfiguration = RecorderConfiguration.newBuilder().build();

        /**
         * Private, so newBuilder is the only way to get an instance.
         */
        private Builder() {
        }

        /**
         * Same effect as appName(String); whichever of the two runs last decides the value.
         */
        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withMediaDownloadPath(String filePath) {
            mediaDownloadPath = filePath;
            return this;
        }

        public Builder withVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withDynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        public Builder withGcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        public Builder withGcmRegistrationType(String gcmRegistrationType) {
            this.gcmRegistrationType = gcmRegistrationType;
            return this;
        }

        /**
         * Creates a new instance each time it is called, from the Builder's current field values;
         * it does not touch the cached static configuration.
         */
        public DialerConfiguration build() throws ConfigurationException {
            return new DialerConfiguration(this);
        }

        /**
         * Returns the cached instance once one exists, so settings on this Builder are ignored on
         * every call after the first. For example, if the first call used an app name of "A", a
         * later Builder with "B" still gets back the instance holding "A".
         */
        public DialerConfiguration buildSingleToneConfiguration() throws ConfigurationException {
            // The check outside the lock skips locking once the instance exists. The check inside
            // the lock stops two threads that both saw null from each creating an instance.
            if (configuration == null) {
                synchronized (DialerConfiguration.class) {
                    if (configuration == null) configuration = new DialerConfiguration(this);
                }
            }
            return configuration;
        }

        public Builder withDatabaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        /**
         * Same field as dialerType(DialerType); the last call wins. Passing null replaces the
         * EXPRESS_PLATINUM default with null.
         */
        public Builder withDialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder withAppUsersType(AppUsersType usersType) {
            this.usersType = usersType;
            return this;
        }

        public Builder withIsDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder withWriteLogsTofileOn(boolean writeLogsTofile) {
            this.writeLogsTofile = writeLogsTofile;
            return this;
        }

        public Builder withSendAudioCodecInMediaPacket(boolean sendAudioCodecInMediaPacket) {
            this.sendAudioCodecInMediaPacket = sendAudioCodecInMediaPacket;
            return this;
        }

        public Builder withIsAutoSignUpEncryptionEnable(boolean isAutoSignUpEncryptionEnable) {
            this.isAutoSignUpEncryptionEnable = isAutoSignUpEncryptionEnable;
            return this;
        }

        /**
         * No check is done against the known codec values; the int is passed on unchanged to
         * getDefaultCodecCode.
         */
        public Builder withDefaultCodecCode(int defaultCodecCode) {
            this.defaultCodecCode = defaultCodecCode;
            return this;
        }

        @Deprecated
        public Builder withSendMultipleCodecsForCall(boolean sendMultipleCodecsForCall) {
            this.sendMultipleCodecsForCall = sendMultipleCodecsForCall;
            return this;
        }

        public Builder withSend404FroMessageForBlockedContacts(boolean send404FroMessageForBlockedContacts) {
            this.send404FroMessageForBlockedContacts = send404FroMessageForBlockedContacts;
            return this;
        }

        public Builder withSendDisplayNameForFreeCall(boolean sendDisplayNameForFreeCall) {
            this.sendDisplayNameForFreeCall = sendDisplayNameForFreeCall;
            return this;
        }

        public Builder withSendCallerIDForRegistration(boolean sendCallerIDForRegistration) {
            this.sendCallerIDForRegistration = sendCallerIDForRegistration;
            return this;
        }

        public Builder withSendPersistentDeviceID(boolean sendPersistentDeviceID) {
            this.sendPersistentDeviceID = sendPersistentDeviceID;
            return this;
        }

        public Builder withOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
            return this;
        }

        /**
         * Turning sync on also turns fetch on. Turning sync off leaves fetch as it was.
         */
        public Builder withIsIMHistorySyncEnabled(boolean isIMHistorySyncEnabled) {
            this.isIMHistorySyncEnabled = isIMHistorySyncEnabled;
            // For example, withIsIMHistorySyncEnabled(true) followed by
            // withIsIMHistoryFetchEnabled(false) ends with sync true and fetch false. The order of
            // the calls decides the result, because the later fetch setter overwrites the fetch
            // flag.
            if (isIMHistorySyncEnabled) this.isIMHistoryFetchEnabled = true;
            return this;
        }

        /**
         * Writes only the fetch flag. A later withIsIMHistorySyncEnabled(true) would set it back
         * to true.
         */
        public Builder withIsIMHistoryFetchEnabled(boolean isIMHistoryFetchEnabled) {
            this.isIMHistoryFetchEnabled = isIMHistoryFetchEnabled;
            return this;
        }

        /**
         * The setters from here down to gcmRegistrationId are short-named duplicates of the
         * with-prefixed setters above and write the same fields.
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder dynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        public Builder databaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        public Builder dialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder isDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder gcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        /**
         * Has no with-prefixed twin; it is the only setter for the email subscription flag, which
         * defaults to false.
         */
        public Builder isEmailSubscriptionEnabled(boolean isEmailSubscriptionEnabled) {
            this.isEmailSubscriptionEnabled = isEmailSubscriptionEnabled;
            return this;
        }

        public Builder withAlwaysCancelEcho(boolean alwaysCancelEcho) {
            this.alwaysCancelEcho = alwaysCancelEcho;
            return this;
        }

        public Builder withSubscriptionType(SubscriptionType subscriptionType) {
            this.subscriptionType = subscriptionType;
            return this;
        }

        public Builder withSubscriptionTransportType(TransportType subscriptionTransportType) {
            this.subscriptionTransportType = subscriptionTransportType;
            return this;
        }

        public Builder withCallMergeTransportType(TransportType callMergeTransportType) {
            this.callMergeTransportType = callMergeTransportType;
            return this;
        }

        public Builder withImTransportType(TransportType imTransportType) {
            this.imTransportType = imTransportType;
            return this;
        }

        public Builder withSendTCPProvisioning(boolean sendTCPProvisioning) {
            this.sendTCPProvisioning = sendTCPProvisioning;
            return this;
        }

        public Builder withStartAudioRecordForVideoCall(boolean startAudioRecordForVideoCall) {
            this.startAudioRecordForVideoCall = startAudioRecordForVideoCall;
            return this;
        }

        public Builder withSendByeDuringAppClosing(boolean sendByeDuringAppClosing) {
            this.sendByeDuringAppClosing = sendByeDuringAppClosing;
            return this;
        }

        /**
         * Stored without any range check; getOpusBitRate returns it unchanged.
         */
        public Builder withOpusBitRate(int opusBitRate) {
            this.opusBitRate = opusBitRate;
            return this;
        }

        public Builder withOpusFECEnabled(boolean opusFECEnabled) {
            this.opusFECEnabled = opusFECEnabled;
            return this;
        }

        public Builder withSendNotificationForTransferCall(boolean sendNotificationForTransferCall) {
            this.sendNotificationForTransferCall = sendNotificationForTransferCall;
            return this;
        }

        public Builder withSendNotificationForConferenceCall(boolean sendNotificationForConferenceCall) {
            this.sendNotificationForConferenceCall = sendNotificationForConferenceCall;
            return this;
        }

        /**
         * Only changes which branch getOpusSampleRate takes; the custom rate itself comes from
         * withCustomAudioSampleRateForOPUS.
         */
        public Builder withUseCustomSampleRateForOPUS(boolean useCustomSampleRateForOPUS) {
            this.useCustomSampleRateForOPUS = useCustomSampleRateForOPUS;
            return this;
        }

        /**
         * A deprecated alias that writes send180RingingForIncomingCall, the same field as
         * withSend180RingingForIncomingCall.
         */
        @Deprecated
        public Builder withPlayLocalRBTForFreeCall(boolean playLocalRBTForFreeCall) {
            send180RingingForIncomingCall = playLocalRBTForFreeCall;
            return this;
        }

        public Builder withSend180RingingForIncomingCall(boolean send180RingingForIncomingCall) {
            this.send180RingingForIncomingCall = send180RingingForIncomingCall;
            return this;
        }

        /**
         * Unlike the incoming-call setter, this one stores null or empty arrays as given. A null
         * here with no incoming list set also leaves the incoming list null.
         */
        public Builder withSupportedAudioCodecsToSendInInviteForFreeCall(
                CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForFreeCall) {
            this.supportedAudioCodecsToSendInInviteForFreeCall = supportedAudioCodecsToSendInInviteForFreeCall;
            return this;
        }

        public Builder withSupportedAudioCodecsToSendInInviteForPaidCall(
                CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForPaidCall) {
            this.supportedAudioCodecsToSendInInviteForPaidCall = supportedAudioCodecsToSendInInviteForPaidCall;
            return this;
        }

        /**
         * Ignores a null or empty array and keeps the current value. Once set, the incoming list
         * cannot be cleared back to null through this setter, for example to go back to the
         * free-call fallback.
         */
        public Builder withSupportedAudioCodecsForIncomingCall(
                CallConstants.AudioCodecs[] supportedAudioCodecsForIncomingCall) {
            // For example, passing an array of length 0 changes nothing, and passing {CODEC_G729}
            // replaces the current value.
            if (supportedAudioCodecsForIncomingCall != null && supportedAudioCodecsForIncomingCall.length > 0)
                this.supportedAudioCodecsForIncomingCall = supportedAudioCodecsForIncomingCall;
            return this;
        }

        /**
         * Only used when useCustomSampleRateForOPUS is true. Setting null here while that flag is
         * on makes getOpusSampleRate throw.
         */
        public Builder withCustomAudioSampleRateForOPUS(CallConstants.AudioSampleRate customAudioSampleRateForOPUS) {
            this.customAudioSampleRateForOPUS = customAudioSampleRateForOPUS;
            return this;
        }

        public Builder withNetworkCheckingEnabled(boolean networkCheckingEnabled) {
            this.networkCheckingEnabled = networkCheckingEnabled;
            return this;
        }

        public Builder withSendPaidCallAudioPacketsAtCalculatedInterval(
                boolean sendPaidCallAudioPacketsAtCalculatedInterval) {
            this.sendPaidCallAudioPacketsAtCalculatedInterval = sendPaidCallAudioPacketsAtCalculatedInterval;
            return this;
        }

        public Builder withAddSilverPrefixToOpcode(boolean addSilverPrefixToOpcode) {
            this.addSilverPrefixToOpcode = addSilverPrefixToOpcode;
            return this;
        }

        /**
         * 1 or any higher value forces true, 0 or a negative other than -1 forces false, and -1
         * hands the choice to imTransportType again.
         */
        public Builder withSendPushUrlInRegistration(int sendPushUrlInRegistration) {
            this.sendPushUrlInRegistration = sendPushUrlInRegistration;
            return this;
        }

        public Builder withUseVerificationServerAddressAsAutosignupAddress(
                boolean useVerificationServerAddressAsAutosignupAddress) {
            this.useVerificationServerAddressAsAutosignupAddress = useVerificationServerAddressAsAutosignupAddress;
            return this;
        }

        /**
         * Read back through getOpusOutgoingFramePerPacket without any checks; the default is 6.
         */
        public Builder withOpusOutgoingFramePerPacket(int opusOutgoingFramePerPacket) {
            this.opusOutgoingFramePerPacket = opusOutgoingFramePerPacket;
            return this;
        }

        public Builder withUseOldOPUSImplementation(boolean useOldOPUSImplementation) {
            this.useOldOPUSImplementation = useOldOPUSImplementation;
            return this;
        }

        public Builder withUseDifferentThreadForPlayingDecodedMedia(
                boolean useDifferentThreadForPlayingDecodedMedia) {
            this.useDifferentThreadForPlayingDecodedMedia = useDifferentThreadForPlayingDecodedMedia;
            return this;
        }

        public Builder withGpsCheckingEnabled(boolean gpsCheckingEnabled) {
            this.gpsCheckingEnabled = gpsCheckingEnabled;
            return this;
        }

        /**
         * Any int is accepted here; getRtcpNackTimeout clamps it to 0..500 when read, so 1000 is
         * stored but read as 500.
         */
        public Builder withRtcpNackTimeout(int rtcpNackTimeout) {
            this.rtcpNackTimeout = rtcpNackTimeout;
            return this;
        }

        public Builder withEnableSilencePacketIgnoreToAdjustDelay(boolean enableSilencePacketIgnoreToAdjustDelay) {
            this.enableSilencePacketIgnoreToAdjustDelay = enableSilencePacketIgnoreToAdjustDelay;
            return this;
        }

        /**
         * Replaces the default debug config object made when this Builder was created; passing
         * null stores null.
         */
        public Builder withSdkDebugConfig(SDKDebugConfig sdkDebugConfig) {
            this.sdkDebugConfig = sdkDebugConfig;
            return this;
        }

        /**
         * The default is true, so a built configuration reports automatic registration at start
         * unless this is set to false.
         */
        public Builder withSendRegistrationAutomaticallyAtStart(boolean sendRegistrationAutomaticallyAtStart) {
            this.sendRegistrationAutomaticallyAtStart = sendRegistrationAutomaticallyAtStart;
            return this;
        }

        public Builder withSendIMEIWithAllSIPMessage(boolean sendIMEIWithAllSIPMessage) {
            this.sendIMEIWithAllSIPMessage = sendIMEIWithAllSIPMessage;
            return this;
        }

        public Builder withUseTCPforAutoSignup(boolean useTCPforAutoSignup) {
            this.useTCPforAutoSignup = useTCPforAutoSignup;
            return this;
        }

        /**
         * Replaces the default captured-audio config made when this Builder was created; toString
         * prints it under the label audioProcessingConfig.
         */
        public Builder withCapturedAudioProcessingConfig(CapturedAudioProcessingConfig audioProcessingConfig) {
            this.capturedAudioProcessingConfig = audioProcessingConfig;
            return this;
        }

        /**
         * Replaces the default received-audio config made when this Builder was created; the same
         * object is shared by every later build.
         */
        public Builder withReceivedAudioProcessingConfig(ReceivedAudioProcessingConfig receivedAudioProcessingConfig) {
            this.receivedAudioProcessingConfig = receivedAudioProcessingConfig;
            return this;
        }

        /**
         * Replaces the default recorder configuration made when this Builder was created; toString
         * does not print this field.
         */
        public Builder withRecordConfiguration(RecorderConfiguration recorderConfiguration) {
            this.recordConfiguration = recorderConfiguration;
            return this;
        }
    }
}
