/*
 * Holds process-wide audio settings for calls in static fields that other code reads through
 * static getters. A caller gets a Builder from newBuilder or Builder.anAudioConfig, sets only the
 * values it wants, and calls build. The constructor that build runs copies every builder field
 * over the statics. Each build therefore replaces all eight settings at once, and any value the
 * builder left untouched goes back to its default. The returned instance carries no state of its
 * own, and until the first build the getters return the defaults written at the field
 * declarations.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioSampleRate;
import com.elvalio.itelmobiledialer.signalling.configuration.CapturedAudioProcessingConfig;
import com.elvalio.itelmobiledialer.signalling.configuration.ReceivedAudioProcessingConfig;

public class AudioConfig {

    /**
     * Static defaults match the Builder's own defaults, so reading before any build gives the same
     * values as building an untouched builder.
     */
    private static int opusBitRate = 24_000;
    private static int opusOutgoingFramePerPacket = 6;
    private static boolean alwaysCancelEcho = false;
    private static boolean webrtcAudioForVideoCall = true;
    private static boolean useCustomSampleRateForOpus = false;
    private static AudioSampleRate opusCodecSampleRate = AudioSampleRate.SAMPLE_RATE_8000;
    private static CapturedAudioProcessingConfig capturedAudioProcessingConfig = CapturedAudioProcessingConfig.newBuilder().build();
    private static ReceivedAudioProcessingConfig receivedAudioProcessingConfig = ReceivedAudioProcessingConfig.newBuilder().build();

    private AudioConfig() {
    }

    /**
     * Writes each builder value into the shared statics, so constructing an instance changes the
     * settings globally rather than per instance.
     */
    private AudioConfig(AudioConfig.Builder builder) {
        opusBitRate = builder.opusBitRate;
        opusOutgoingFramePerPacket = builder.opusOutgoingFramePerPacket;
        alwaysCancelEcho = builder.alwaysCancelEcho;
        webrtcAudioForVideoCall = builder.webrtcAudioForVideoCall;
        opusCodecSampleRate = builder.opusCodecSampleRate;
        useCustomSampleRateForOpus = builder.useCustomSampleRateForOpus;
        capturedAudioProcessingConfig = builder.capturedAudioProcessingConfig;
        receivedAudioProcessingConfig = builder.receivedAudioProcessingConfig;
    }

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
     * Inverse of hasWebrtcAudioForVideoCall: after withWebrtcAudioForVideoCall(false) this returns
     * true, and with the default true it returns false.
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

    public static CapturedAudioProcessingConfig getCapturedAudioProcessingConfig() {
        return capturedAudioProcessingConfig;
    }

    public static ReceivedAudioProcessingConfig getReceivedAudioProcessingConfig() {
        return receivedAudioProcessingConfig;
    }

    public static AudioSampleRate getOpusCodecSampleRate() {
        return opusCodecSampleRate;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable staging area for one configuration; each with-method sets one field and returns the
     * same builder for chaining.
     */
    public static final class Builder {

        private int opusBitRate = 24_000;
        private int opusOutgoingFramePerPacket = 6;
        private boolean alwaysCancelEcho = false;
        private boolean webrtcAudioForVideoCall = true;
        private boolean useCustomSampleRateForOpus = false;
        private CapturedAudioProcessingConfig capturedAudioProcessingConfig = CapturedAudioProcessingConfig.newBuilder().build();
        private ReceivedAudioProcessingConfig receivedAudioProcessingConfig = ReceivedAudioProcessingConfig.newBuilder().build();
        private AudioSampleRate opusCodecSampleRate =  AudioSampleRate.SAMPLE_RATE_8000;

        private Builder() {
        }

        /**
         * Same result as AudioConfig.newBuilder: a builder holding every default.
         */
        public static Builder anAudioConfig() {
            return new Builder();
        }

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
         * The sample rate is stored as given, and build copies it unchanged to the static that
         * getOpusCodecSampleRate returns.
         */
        public Builder withOpusCodecSampleRate(AudioSampleRate sampleRate) {
            this.opusCodecSampleRate = sampleRate;
            return this;
        }

        public Builder withWebrtcAudioForVideoCall(boolean webrtcAudioForVideoCall) {
            this.webrtcAudioForVideoCall = webrtcAudioForVideoCall;
            return this;
        }

        public Builder withCapturedAudioProcessingConfig(CapturedAudioProcessingConfig audioProcessingConfig) {
            this.capturedAudioProcessingConfig = audioProcessingConfig;
            return this;
        }

        public Builder withReceivedAudioProcessingConfig(ReceivedAudioProcessingConfig receivedAudioProcessingConfig) {
            this.receivedAudioProcessingConfig = receivedAudioProcessingConfig;
            return this;
        }

        /**
         * Overwrites the global settings as a side effect; calling build again on the same builder
         * reapplies its current values.
         */
        public AudioConfig build() {
            AudioConfig audioConfig = new AudioConfig(this);
            return audioConfig;
        }
    }
}
