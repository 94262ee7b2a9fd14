/*
 * Holds settings for transports, subscription type, app users type, audio codecs and registration
 * behaviour as static fields, read through static getters and set only through the nested Builder.
 * A Builder comes from newBuilder or Builder.aSignalingConfig and collects values. Its build runs
 * the private constructor, which overwrites every static field at once, so the last build wins
 * globally. Settings not set on that Builder revert to Builder defaults. Before any build, the
 * field initializers apply. Codec arrays are passed by reference from the Builder to the static
 * fields and on to callers.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.SubscriptionType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;

/**
 * Responsibility of this class is to handle all the configurations for signaling
 */
public class SignalingConfig {

    private static boolean sendByeDuringAppClosing = false;
    private static boolean uaeNetworkCheckingEnabled = false;

    /**
     * Stored as an int rather than a flag despite the is-prefixed getter; -1 is the default both
     * here and in the Builder, and this class gives no other value a meaning.
     */
    private static int sendPushUrlInSIPRegistration = -1;
    private static boolean addSilverPrefixBeforeOPCodeForUAENEtworks = false;

    private static SubscriptionType subscriptionType = SubscriptionType.SIP_USERNAME_WITH_NUMBER;
    private static TransportType subscriptionTransportType = TransportType.SIP;
    private static TransportType callMergeTransportType = TransportType.SIP;
    private static TransportType iMTransportType = TransportType.SIP;

    private static AppUsersType appUsersType = AppUsersType.USE_PHONE_CONTACT;

    /**
     * Stored as the int returned by value() rather than as the enum, so any int can be set through
     * withDefaultAudioCodecForCall, and nothing ties it to an entry of the codec arrays.
     */
    private static int defaultAudioCodecForCall = CallConstants.AudioCodecs.CODEC_OPUS.value();

    /**
     * The free-call and incoming-call defaults list OPUS, G729, G711 A-law and G711 u-law in that
     * order, while the paid-call default below leaves out OPUS.
     */
    private static CallConstants.AudioCodecs[] audioCodecsForFreeCall =
            new CallConstants.AudioCodecs[]{
                    CallConstants.AudioCodecs.CODEC_OPUS,
                    CallConstants.AudioCodecs.CODEC_G729,
                    CallConstants.AudioCodecs.CODEC_G711_ALAW,
                    CallConstants.AudioCodecs.CODEC_G711_ULAW};

    private static CallConstants.AudioCodecs[] audioCodecsForPaidCall =
            new CallConstants.AudioCodecs[]{
                    CallConstants.AudioCodecs.CODEC_G729,
                    CallConstants.AudioCodecs.CODEC_G711_ALAW,
                    CallConstants.AudioCodecs.CODEC_G711_ULAW};

    private static CallConstants.AudioCodecs[] audioCodecsForIncomingCall =
            new CallConstants.AudioCodecs[]{
                    CallConstants.AudioCodecs.CODEC_OPUS,
                    CallConstants.AudioCodecs.CODEC_G729,
                    CallConstants.AudioCodecs.CODEC_G711_ALAW,
                    CallConstants.AudioCodecs.CODEC_G711_ULAW};

    private static boolean sendMultipleCodecInCall = true;

    private static boolean useCallerIdInFromForRegistration = false;

    private static boolean send180RingingForIncomingCall = false;

    /**
     * Code that reads this before the first build sees true, but a Builder left at its defaults
     * sets it to false.
     */
    private static boolean sendRegistrationAutomaticallyAtStart = true;

    /**
     * Both constructors are private, so outside code can only get an instance through
     * Builder.build.
     */
    private SignalingConfig() {
    }

    public static boolean isSendByeDuringAppClosing() {
        return sendByeDuringAppClosing;
    }

    public static boolean isUaeNetworkCheckingEnabled() {
        return uaeNetworkCheckingEnabled;
    }

    /**
     * Returns the stored int as is, -1 by default; callers compare a number here, not a boolean.
     */
    public static int isSendPushUrlInSIPRegistration() {
        return sendPushUrlInSIPRegistration;
    }

    public static boolean isAddSilverPrefixBeforeOPCodeForUAENetworks() {
        return addSilverPrefixBeforeOPCodeForUAENEtworks;
    }

    public static SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public static TransportType getSubscriptionTransportType() {
        return subscriptionTransportType;
    }

    public static TransportType getCallMergeTransportType() {
        return callMergeTransportType;
    }

    public static TransportType getIMTransportType() {
        return iMTransportType;
    }

    public static AppUsersType getAppUsersType() {
        return appUsersType;
    }

    public static int getDefaultAudioCodecForCall() {
        return defaultAudioCodecForCall;
    }

    public static boolean isSendMultipleCodecInCall() {
        return sendMultipleCodecInCall;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes the codecs every later
     * reader sees, and the Builder that supplied it can still change it too.
     */
    public static CallConstants.AudioCodecs[] getAudioCodecsForFreeCall() {
        return audioCodecsForFreeCall;
    }

    public static CallConstants.AudioCodecs[] getAudioCodecsForPaidCall() {
        return audioCodecsForPaidCall;
    }

    public static CallConstants.AudioCodecs[] getAudioCodecsForIncomingCall() {
        return audioCodecsForIncomingCall;
    }

    public static boolean useCallerIdInFromForRegistration() {
        return useCallerIdInFromForRegistration;
    }

    public static boolean shouldSend180RingingForIncomingCall() {
        return send180RingingForIncomingCall;
    }

    public static boolean shouldSendRegistrationAutomaticallyAtStart() {
        return sendRegistrationAutomaticallyAtStart;
    }

    /**
     * Copies each Builder value into the matching static field, overwriting all of them on every
     * build. The three arrays are assigned by reference, so the static fields and the Builder end
     * up pointing at the same arrays.
     */
    private SignalingConfig(Builder builder) {
        sendMultipleCodecInCall = builder.sendMultipleCodecInCall;
        defaultAudioCodecForCall = builder.defaultAudioCodecForCall;
        subscriptionTransportType = builder.subscriptionTransportType;
        callMergeTransportType = builder.callMergeTransportType;
        iMTransportType = builder.iMTransportType;
        appUsersType = builder.appUsersType;
        subscriptionType = builder.subscriptionType;
        sendByeDuringAppClosing = builder.sendByeDuringAppClosing;
        audioCodecsForFreeCall = builder.audioCodecsForFreeCall;
        audioCodecsForPaidCall = builder.audioCodecsForPaidCall;
        audioCodecsForIncomingCall = builder.audioCodecsForIncomingCall;
        uaeNetworkCheckingEnabled = builder.uaeNetworkCheckingEnabled;
        sendPushUrlInSIPRegistration = builder.sendPushUrlInSIPRegistration;
        addSilverPrefixBeforeOPCodeForUAENEtworks = builder.addSilverPrefixBeforeOPCodeForUAENetworks;
        useCallerIdInFromForRegistration = builder.useCallerIdInFromForRegistration;
        send180RingingForIncomingCall = builder.send180RingingForIncomingCall;
        sendRegistrationAutomaticallyAtStart = builder.sendRegistrationAutomaticallyAtStart;
    }

    /**
     * Same result as Builder.aSignalingConfig; each call returns a fresh Builder with all defaults
     * restored, independent of any earlier build.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters store values without validation and return this for chaining; null enums or arrays
     * and any int reach the static fields unchanged at build.
     */
    public static final class Builder {
        private boolean sendByeDuringAppClosing = false;
        private boolean uaeNetworkCheckingEnabled = false;

        private int sendPushUrlInSIPRegistration = -1;
        private boolean addSilverPrefixBeforeOPCodeForUAENetworks = false;

        private SubscriptionType subscriptionType = SubscriptionType.SIP_USERNAME_WITH_NUMBER;
        private TransportType subscriptionTransportType = TransportType.SIP;
        private TransportType callMergeTransportType = TransportType.SIP;
        private TransportType iMTransportType = TransportType.SIP;

        private AppUsersType appUsersType = AppUsersType.USE_PHONE_CONTACT;

        private int defaultAudioCodecForCall = CallConstants.AudioCodecs.CODEC_OPUS.value();

        /**
         * Each Builder creates its own default arrays, so two Builders never share them, although
         * a built config shares the arrays of the Builder it came from.
         */
        private CallConstants.AudioCodecs[] audioCodecsForFreeCall =
                new CallConstants.AudioCodecs[]{
                        CallConstants.AudioCodecs.CODEC_OPUS,
                        CallConstants.AudioCodecs.CODEC_G729,
                        CallConstants.AudioCodecs.CODEC_G711_ALAW,
                        CallConstants.AudioCodecs.CODEC_G711_ULAW};

        private CallConstants.AudioCodecs[] audioCodecsForPaidCall =
                new CallConstants.AudioCodecs[]{
                        CallConstants.AudioCodecs.CODEC_G729,
                        CallConstants.AudioCodecs.CODEC_G711_ALAW,
                        CallConstants.AudioCodecs.CODEC_G711_ULAW};

        private CallConstants.AudioCodecs[] audioCodecsForIncomingCall =
                new CallConstants.AudioCodecs[]{
                        CallConstants.AudioCodecs.CODEC_OPUS,
                        CallConstants.AudioCodecs.CODEC_G729,
                        CallConstants.AudioCodecs.CODEC_G711_ALAW,
                        CallConstants.AudioCodecs.CODEC_G711_ULAW};

        private boolean sendMultipleCodecInCall = true;

        private boolean useCallerIdInFromForRegistration = false;

        private boolean send180RingingForIncomingCall = false;

        /**
         * The only Builder default that differs from its static counterpart, so building with all
         * defaults still changes this one setting from true to false.
         */
        private boolean sendRegistrationAutomaticallyAtStart = false;

        private Builder() {
        }

        /**
         * Static factory equivalent to SignalingConfig.newBuilder, needed by outside code because
         * the Builder constructor is private.
         */
        public static Builder aSignalingConfig() {
            return new Builder();
        }

        public Builder withSendByeDuringAppClosing(boolean sendByeDuringAppClosing) {
            this.sendByeDuringAppClosing = sendByeDuringAppClosing;
            return this;
        }

        public Builder withUaeNetworkCheckingEnabled(boolean uaeNetworkCheckingEnabled) {
            this.uaeNetworkCheckingEnabled = uaeNetworkCheckingEnabled;
            return this;
        }

        /**
         * Accepts any int, including the default -1, and stores it without range checks.
         */
        public Builder withSendPushUrlInSIPRegistration(int sendPushUrlInSIPRegistration) {
            this.sendPushUrlInSIPRegistration = sendPushUrlInSIPRegistration;
            return this;
        }

        public Builder withAddSilverPrefixBeforeOPCodeForUAENetworks(boolean addSilverPrefixBeforeOPCodeForUAENetworks) {
            this.addSilverPrefixBeforeOPCodeForUAENetworks = addSilverPrefixBeforeOPCodeForUAENetworks;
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

        public Builder withIMTransportType(TransportType iMTransportType) {
            this.iMTransportType = iMTransportType;
            return this;
        }

        public Builder withAppUsersType(AppUsersType appUsersType){
            this.appUsersType = appUsersType;
            return this;
        }

        /**
         * Takes the codec's int value, such as CallConstants.AudioCodecs.CODEC_OPUS.value() as in
         * the default, not the enum constant itself.
         */
        public Builder withDefaultAudioCodecForCall(int defaultAudioCodecForCall) {
            this.defaultAudioCodecForCall = defaultAudioCodecForCall;
            return this;
        }

        /**
         * Keeps the caller's array object, so later writes to it by the caller still affect the
         * configuration after build.
         */
        public Builder withAudioCodecsForFreeCall(CallConstants.AudioCodecs[] audioCodecsForFreeCall) {
            this.audioCodecsForFreeCall = audioCodecsForFreeCall;
            return this;
        }

        public Builder withAudioCodecsForPaidCall(CallConstants.AudioCodecs[] audioCodecsForPaidCall) {
            this.audioCodecsForPaidCall = audioCodecsForPaidCall;
            return this;
        }

        public Builder withAudioCodecsForIncomingCall(CallConstants.AudioCodecs[] audioCodecsForIncomingCall) {
            this.audioCodecsForIncomingCall = audioCodecsForIncomingCall;
            return this;
        }

        public Builder withSendMultipleCodecInCall(boolean sendMultipleCodecInCall) {
            this.sendMultipleCodecInCall = sendMultipleCodecInCall;
            return this;
        }

        public Builder withUseCallerIdInFromForRegistration(boolean val) {
            useCallerIdInFromForRegistration = val;
            return this;
        }

        public Builder withSend180RingingForIncomingCall(boolean val){
            send180RingingForIncomingCall = val;
            return this;
        }

        public Builder withSendRegistrationAutomaticallyAtStart(boolean val) {
            sendRegistrationAutomaticallyAtStart = val;
            return this;
        }

        /**
         * The returned instance holds no fields of its own; its only effect is that the
         * constructor replaced every static setting, so building twice applies the second
         * Builder's values over the first.
         */
        public SignalingConfig build() {
            SignalingConfig signalingConfig = new SignalingConfig(this);
            return signalingConfig;
        }
    }
}
