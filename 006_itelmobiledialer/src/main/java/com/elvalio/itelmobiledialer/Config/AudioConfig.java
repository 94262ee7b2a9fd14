package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

public class AudioConfig {

    //24000 bit/sec. is used by default.
    private static int opusBitRate = 24000;

    //6 OPUS frames per packet is used by default.
    private static int opusOutgoingFramePerPacket = 6;

    //Set this to true to force echo cancelling.
    private static boolean alwaysCancelEcho = false;

    //While doing video call, set true to enable webrtc audio.
    private static boolean webrtcAudioForVideoCall = true;

    private static boolean useCustomSampleRateForOpus = false;
    private static CallConstants.AudioSampleRate opusCodecSampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;

    /**
     * Getters read the static fields, so until some build() runs they return the defaults declared
     * above.
     */
    public static int getOpusBitRate() {
        return opusBitRate;
    }

    public static int getOpusOutgoingFramePerPacket() {
        return opusOutgoingFramePerPacket;
    }

    public static boolean getAlwaysCancelEcho() {
        return alwaysCancelEcho;
    }

    /**
     * Always the inverse of hasWebrtcAudioForVideoCall; with the default of true, this returns
     * false.
     */
    public static boolean getStartAudioRecordForVideoCall() {
        return !webrtcAudioForVideoCall;
    }

    public static boolean hasWebrtcAudioForVideoCall() {
        return webrtcAudioForVideoCall;
    }

    public static boolean shouldUseCustomSampleRateForOpus() {
        return useCustomSampleRateForOpus;
    }

    public static CallConstants.AudioSampleRate getOpusCodecSampleRate() {
        return opusCodecSampleRate;
    }

    /***********************************************************************************************
     *
     * CAUTION: DO NOT CHANGE ANYTHING BELOW UNLESS YOU KNOW WHAT YOU ARE DOING.
     *
     * *********************************************************************************************
     */

    private AudioConfig() {
    }

    // Building applies the builder's values to the static settings.
    private AudioConfig(Builder builder) {
        // Assigning through this writes the static fields, so every build() replaces the
        // process-wide audio settings and the last build wins. The returned instance holds no
        // state of its own.
        this.opusBitRate = builder.opusBitRate;
        this.opusOutgoingFramePerPacket = builder.opusOutgoingFramePerPacket;
        this.alwaysCancelEcho = builder.alwaysCancelEcho;
        this.webrtcAudioForVideoCall = builder.webrtcAudioForVideoCall;
        this.opusCodecSampleRate = builder.opusCodecSampleRate;
        this.useCustomSampleRateForOpus = builder.useCustomSampleRateForOpus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Defaults match the static defaults, so a build with no setters restores the original
     * settings.
     */
    public static final class Builder {
        //24000 bit/sec. is used by default.
        private int opusBitRate = 24000;

        //6 OPUS frames per packet is used by default.
        private int opusOutgoingFramePerPacket = 6;

        //Set this to true to force echo cancelling.
        private boolean alwaysCancelEcho = false;

        //While doing video call, set true to enable webrtc audio.
        private boolean webrtcAudioForVideoCall = true;

        private boolean useCustomSampleRateForOpus = false;
        private CallConstants.AudioSampleRate opusCodecSampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;

        private Builder() {
        }

        public static Builder anAudioConfig() {
            return new Builder();
        }

        /**
         * No range check is made; 0 or a negative value is stored as given.
         */
        public Builder withOpusBitRate(int opusBitRate) {
            this.opusBitRate = opusBitRate;
            return this;
        }

        public Builder withOpusOutgoingFramePerPacket(int opusOutgoingFramePerPacket) {
            this.opusOutgoingFramePerPacket = opusOutgoingFramePerPacket;
            return this;
        }

        public Builder withAlwaysCancelEcho(boolean alwaysCancelEcho) {
            this.alwaysCancelEcho = alwaysCancelEcho;
            return this;
        }

        public Builder withUseCustomSampleRateForOpus(boolean useCustomSampleRateForOpus) {
            this.useCustomSampleRateForOpus = useCustomSampleRateForOpus;
            return this;
        }

        /**
         * Stored as given, including null, replacing the 8000 default.
         */
        public Builder withOpusCodecSampleRate(CallConstants.AudioSampleRate sampleRate) {
            this.opusCodecSampleRate = sampleRate;
            return this;
        }

        public Builder withWebrtcAudioForVideoCall(boolean webrtcAudioForVideoCall) {
            this.webrtcAudioForVideoCall = webrtcAudioForVideoCall;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }

}
