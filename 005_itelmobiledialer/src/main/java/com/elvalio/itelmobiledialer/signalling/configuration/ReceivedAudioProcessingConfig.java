/*
 * Immutable options for processing received audio: RNNoise and WebRTC AGC switches plus dynamic
 * range compression and comfort noise settings. It is built only through Builder, whose defaults
 * leave every stage off. A plain newBuilder().build() therefore yields a config with nothing
 * enabled.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import androidx.annotation.NonNull;

public class ReceivedAudioProcessingConfig {
    private final boolean isRNNoiseEnabled;
    private final boolean isWebrtcAGCEnabled;
    private final DynamicRangeCompressionConfig dynamicRangeCompressionConfig;
    private final ComfortNoiseConfig comfortNoiseConfig;

    /**
     * Copies each builder field once, so later builder changes don't reach this instance.
     */
    private ReceivedAudioProcessingConfig(Builder builder) {
        this.isRNNoiseEnabled = builder.isRNNoiseEnabled;
        this.dynamicRangeCompressionConfig = builder.dynamicRangeCompressionConfig;
        this.comfortNoiseConfig = builder.comfortNoiseConfig;
        this.isWebrtcAGCEnabled = builder.isWebrtcAGCEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isRNNoiseEnabled() {
        return isRNNoiseEnabled;
    }

    public boolean isWebrtcAGCEnabled() {
        return isWebrtcAGCEnabled;
    }

    public DynamicRangeCompressionConfig getDynamicRangeCompressionConfig() {
        return dynamicRangeCompressionConfig;
    }

    public ComfortNoiseConfig getComfortNoiseConfig() {
        return comfortNoiseConfig;
    }

    public static class Builder {
        /**
         * Compression is off by default but keeps threshold -8.0 and ratio 2.0. Because that
         * config is immutable, enabling compression needs a new DynamicRangeCompressionConfig, not
         * just a flag. Comfort noise is off at the default -75.0 dB level.
         */
        private boolean isRNNoiseEnabled = false;
        private boolean isWebrtcAGCEnabled = false;
        private DynamicRangeCompressionConfig dynamicRangeCompressionConfig = new DynamicRangeCompressionConfig(false, -8.0, 2.0);
        private ComfortNoiseConfig comfortNoiseConfig = new ComfortNoiseConfig(false);

        public Builder withRNNoiseEnabled(boolean isRNNoiseEnabled) {
            this.isRNNoiseEnabled = isRNNoiseEnabled;
            return this;
        }

        public Builder withWebrtcAGCEnabled(boolean isWebrtcAGCEnabled) {
            this.isWebrtcAGCEnabled = isWebrtcAGCEnabled;
            return this;
        }

        /**
         * Setters return this for chaining and accept null without checks.
         */
        public Builder withDynamicRangeCompressionConfig(DynamicRangeCompressionConfig dynamicRangeCompressionConfig) {
            this.dynamicRangeCompressionConfig = dynamicRangeCompressionConfig;
            return this;
        }

        public Builder withComfortNoiseConfig(ComfortNoiseConfig comfortNoiseConfig) {
            this.comfortNoiseConfig = comfortNoiseConfig;
            return this;
        }

        public ReceivedAudioProcessingConfig build() {
            return new ReceivedAudioProcessingConfig(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioProcessingConfig{" +
                "isRNNoiseEnabled=" + isRNNoiseEnabled +
                ", dynamicRangeCompressionConfig=" + dynamicRangeCompressionConfig +
                ", comfortNoiseConfig=" + comfortNoiseConfig +
                '}';
    }
}
