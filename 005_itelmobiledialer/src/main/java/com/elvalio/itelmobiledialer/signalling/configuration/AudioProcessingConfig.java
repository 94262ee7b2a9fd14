/*
 * Holds four audio-processing settings in final fields that only the nested Builder can fill.
 * Callers start from newBuilder(), override any defaults with the chained with... setters, then
 * call build(), which copies the builder's current values. Getters return the stored references,
 * and toString lists all four.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import androidx.annotation.NonNull;

public class AudioProcessingConfig {

    private final boolean isRNNoiseEnabled;
    private final WebRTCApmConfig webRTCApmConfig;
    private final DynamicRangeCompressionConfig dynamicRangeCompressionConfig;
    private final ComfortNoiseConfig comfortNoiseConfig;

    /**
     * Private, so the builder is the only way to create one. Values are read from the builder at
     * this moment, so later setter calls on the same builder leave this instance unchanged.
     */
    private AudioProcessingConfig(Builder builder) {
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

        private boolean isRNNoiseEnabled;
        private WebRTCApmConfig webRTCApmConfig;
        private DynamicRangeCompressionConfig dynamicRangeCompressionConfig;
        private ComfortNoiseConfig comfortNoiseConfig;

        /**
         * These are the defaults when no setter is called: RNNoise off, a WebRTC APM config from
         * its own builder with nothing overridden, and the compression and comfort-noise configs
         * each constructed with true.
         */
        public Builder() {
            this.isRNNoiseEnabled = false;
            this.webRTCApmConfig = WebRTCApmConfig.newBuilder().build();
            this.dynamicRangeCompressionConfig = new DynamicRangeCompressionConfig(true);
            this.comfortNoiseConfig = new ComfortNoiseConfig(true);
        }

        public AudioProcessingConfig.Builder withRNNoiseEnabled(boolean isRNNoiseEnabled) {
            this.isRNNoiseEnabled = isRNNoiseEnabled;
            return this;
        }

        /**
         * There is no null check here, so passing null replaces the default and the getter later
         * returns null.
         */
        public AudioProcessingConfig.Builder withWebRTCApmConfig(WebRTCApmConfig webRTCApmConfig) {
            this.webRTCApmConfig = webRTCApmConfig;
            return this;
        }

        public AudioProcessingConfig.Builder withDynamicRangeCompressionConfig(DynamicRangeCompressionConfig dynamicRangeCompressionConfig) {
            this.dynamicRangeCompressionConfig = dynamicRangeCompressionConfig;
            return this;
        }

        public AudioProcessingConfig.Builder withComfortNoiseConfig(ComfortNoiseConfig comfortNoiseConfig) {
            this.comfortNoiseConfig = comfortNoiseConfig;
            return this;
        }

        /**
         * May be called repeatedly, and each call returns a new instance from the builder's
         * current values.
         */
        public AudioProcessingConfig build() {
            return new AudioProcessingConfig(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The nested configs are printed through their own toString.
        return "AudioProcessingConfig{" +
                "isRNNoiseEnabled=" + isRNNoiseEnabled +
                ", webRTCApmConfig=" + webRTCApmConfig +
                ", dynamicRangeCompressionConfig=" + dynamicRangeCompressionConfig +
                ", comfortNoiseConfig=" + comfortNoiseConfig +
                '}';
    }
}
