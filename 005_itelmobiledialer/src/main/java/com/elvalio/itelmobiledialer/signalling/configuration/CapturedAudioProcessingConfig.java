/*
 * Immutable set of options for processing captured audio: an RNNoise switch plus WebRTC APM,
 * dynamic range compression and comfort noise settings. It is built only through Builder, whose
 * fields start at defaults so a caller sets only what differs. build passes the builder's current
 * values to the private constructor, so later builder changes don't reach configs already built.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import androidx.annotation.NonNull;

public class CapturedAudioProcessingConfig {
    private final boolean isRNNoiseEnabled;
    private final WebRTCApmConfig webRTCApmConfig;
    private final DynamicRangeCompressionConfig dynamicRangeCompressionConfig;
    private final ComfortNoiseConfig comfortNoiseConfig;

    private CapturedAudioProcessingConfig(Builder builder) {
        this.isRNNoiseEnabled = builder.isRNNoiseEnabled;
        this.webRTCApmConfig = builder.webRTCApmConfig;
        this.dynamicRangeCompressionConfig = builder.dynamicRangeCompressionConfig;
        this.comfortNoiseConfig = builder.comfortNoiseConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isRNNoiseEnabled() {
        return isRNNoiseEnabled;
    }

    public WebRTCApmConfig getWebRTCApmConfig() {
        return webRTCApmConfig;
    }

    public DynamicRangeCompressionConfig getDynamicRangeCompressionConfig() {
        return dynamicRangeCompressionConfig;
    }

    public ComfortNoiseConfig getComfortNoiseConfig() {
        return comfortNoiseConfig;
    }

    public static class Builder {
        /**
         * Defaults are RNNoise off, a default WebRTC APM config, compression on with threshold -10
         * and ratio 2.0, and comfort noise on at -75.0 dB. The last two come from those classes'
         * one-argument constructors.
         */
        private boolean isRNNoiseEnabled = false;
        private WebRTCApmConfig webRTCApmConfig = WebRTCApmConfig.newBuilder().build();
        private DynamicRangeCompressionConfig dynamicRangeCompressionConfig = new DynamicRangeCompressionConfig(true);
        private ComfortNoiseConfig comfortNoiseConfig = new ComfortNoiseConfig(true);

        public Builder withRNNoiseEnabled(boolean isRNNoiseEnabled) {
            this.isRNNoiseEnabled = isRNNoiseEnabled;
            return this;
        }

        /**
         * Neither these setters nor build check for null, so a null passed to any setter is
         * exactly what the matching getter later returns.
         */
        public Builder withWebRTCApmConfig(WebRTCApmConfig webRTCApmConfig) {
            this.webRTCApmConfig = webRTCApmConfig;
            return this;
        }

        public Builder withDynamicRangeCompressionConfig(DynamicRangeCompressionConfig dynamicRangeCompressionConfig) {
            this.dynamicRangeCompressionConfig = dynamicRangeCompressionConfig;
            return this;
        }

        public Builder withComfortNoiseConfig(ComfortNoiseConfig comfortNoiseConfig) {
            this.comfortNoiseConfig = comfortNoiseConfig;
            return this;
        }

        public CapturedAudioProcessingConfig build() {
            return new CapturedAudioProcessingConfig(this);
        }
    }

    /**
     * Prints all four settings under the label AudioProcessingConfig.
     */
    @NonNull
    @Override
    public String toString() {
        return "AudioProcessingConfig{" +
                "isRNNoiseEnabled=" + isRNNoiseEnabled +
                ", webRTCApmConfig=" + webRTCApmConfig +
                ", dynamicRangeCompressionConfig=" + dynamicRangeCompressionConfig +
                ", comfortNoiseConfig=" + comfortNoiseConfig +
                '}';
    }
}
