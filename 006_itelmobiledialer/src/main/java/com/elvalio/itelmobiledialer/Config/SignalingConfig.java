/*
 * Holds the call-signalling settings as process-wide static fields and exposes them through static
 * getters. The fields start from the defaults declared on them. A Builder starts from the same
 * defaults, and callers change what they need with chained with* calls. build() then runs the
 * private constructor, which overwrites every static field with the builder's values. So a build()
 * replaces all settings at once and resets any untouched ones to the defaults, while the returned
 * SignalingConfig instance holds no state of its own.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.SubscriptionType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;

import static com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs.CODEC_G711_ALAW;
import static com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs.CODEC_G711_ULAW;
import static com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs.CODEC_G729;
import static com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs.CODEC_OPUS;

public class SignalingConfig {
    /**
     * These defaults apply until a build() runs. They match the Builder's field defaults, so
     * building an untouched Builder leaves these values unchanged.
     */
    private static boolean sendByeDuringAppClosing = false;
    private static SubscriptionType subscriptionType = SubscriptionType.SIP_USERNAME_WITH_NUMBER;
    private static TransportType subscriptionTransportType = TransportType.SIP;
    private static TransportType callMergeTransportType = TransportType.SIP;
    private static AppUsersType appUsersType = AppUsersType.USE_PHONE_CONTACT;

    /**
     * This is kept as the int from CODEC_OPUS.value(), not as an AudioCodecs constant, and
     * withDefaultAudioCodecForCall accepts any int without checking it against the enum.
     */
    private static int defaultAudioCodecForCall = CODEC_OPUS.value();
    /**
     * The free-call list has four codecs, starting with OPUS. The paid-call list below has the
     * other three, in the same order, without OPUS.
     */
    private static AudioCodecs[] audioCodecsForFreeCall = {CODEC_OPUS, CODEC_G729, CODEC_G711_ALAW, CODEC_G711_ULAW};
    private static AudioCodecs[] audioCodecsForPaidCall = {CODEC_G729, CODEC_G711_ALAW, CODEC_G711_ULAW};
    private static boolean sendMultipleCodecInCall = true;

    private SignalingConfig() {
    }

    public static boolean isSendByeDuringAppClosing() {
        return sendByeDuringAppClosing;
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
     * Returns the stored array itself, not a copy, so writing into it changes the list that every
     * later caller sees.
     */
    public static AudioCodecs[] getAudioCodecsForFreeCall() {
        return audioCodecsForFreeCall;
    }

    public static AudioCodecs[] getAudioCodecsForPaidCall() {
        return audioCodecsForPaidCall;
    }

    /**
     * Writes every static field from the builder, so settings not set on the builder fall back to
     * the builder's defaults rather than keeping their earlier values.
     */
    private SignalingConfig(Builder builder) {
        sendMultipleCodecInCall = builder.sendMultipleCodecInCall;
        defaultAudioCodecForCall = builder.defaultAudioCodecForCall;
        subscriptionTransportType = builder.subscriptionTransportType;
        callMergeTransportType = builder.callMergeTransportType;
        appUsersType = builder.appUsersType;
        subscriptionType = builder.subscriptionType;
        sendByeDuringAppClosing = builder.sendByeDuringAppClosing;
        audioCodecsForFreeCall = builder.audioCodecsForFreeCall;
        audioCodecsForPaidCall = builder.audioCodecsForPaidCall;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * These field initializers repeat the outer defaults. Change both places together, or building
     * an empty Builder will no longer restore the outer starting values.
     */
    public static final class Builder {
        private boolean sendByeDuringAppClosing = false;
        private SubscriptionType subscriptionType = SubscriptionType.SIP_USERNAME_WITH_NUMBER;
        private TransportType subscriptionTransportType = TransportType.SIP;
        private TransportType callMergeTransportType = TransportType.SIP;
        private AppUsersType appUsersType = AppUsersType.USE_PHONE_CONTACT;
        private int defaultAudioCodecForCall = CODEC_OPUS.value();
        private AudioCodecs[] audioCodecsForFreeCall = {CODEC_OPUS, CODEC_G729, CODEC_G711_ALAW, CODEC_G711_ULAW};
        private AudioCodecs[] audioCodecsForPaidCall = {CODEC_G729, CODEC_G711_ALAW, CODEC_G711_ULAW};
        private boolean sendMultipleCodecInCall = true;

        private Builder() {
        }

        /**
         * Does the same as SignalingConfig.newBuilder(): both return a fresh Builder holding the
         * default values.
         */
        public static Builder aSignalingConfig() {
            return new Builder();
        }

        public Builder withSendByeDuringAppClosing(boolean sendByeDuringAppClosing) {
            this.sendByeDuringAppClosing = sendByeDuringAppClosing;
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

        public Builder withAppUsersType(AppUsersType appUsersType) {
            this.appUsersType = appUsersType;
            return this;
        }

        public Builder withDefaultAudioCodecForCall(int defaultAudioCodecForCall) {
            this.defaultAudioCodecForCall = defaultAudioCodecForCall;
            return this;
        }

        /**
         * Keeps the caller's array reference, so later edits to that array show up in
         * getAudioCodecsForFreeCall() after build().
         */
        public Builder withAudioCodecsForFreeCall(AudioCodecs[] audioCodecsForFreeCall) {
            this.audioCodecsForFreeCall = audioCodecsForFreeCall;
            return this;
        }

        public Builder withAudioCodecsForPaidCall(AudioCodecs[] audioCodecsForPaidCall) {
            this.audioCodecsForPaidCall = audioCodecsForPaidCall;
            return this;
        }

        public Builder withSendMultipleCodecInCall(boolean sendMultipleCodecInCall) {
            this.sendMultipleCodecInCall = sendMultipleCodecInCall;
            return this;
        }

        /**
         * Besides returning an instance, this replaces the global settings that all the static
         * getters read.
         */
        public SignalingConfig build() {
            SignalingConfig signalingConfig = new SignalingConfig(this);
            return signalingConfig;
        }
    }
}
