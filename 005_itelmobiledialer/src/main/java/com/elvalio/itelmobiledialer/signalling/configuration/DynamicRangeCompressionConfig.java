/*
 * Immutable dynamic range compression setting made of an on/off flag, a threshold and a ratio, all
 * fixed at construction.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public class DynamicRangeCompressionConfig {
    private final boolean isEnabled;
    private final double threshold;
    private final double ratio;

    @Override
    public String toString() {
        return "DynamicRangeCompressionConfig{" +
                "isEnabled=" + isEnabled +
                ", threshold=" + threshold +
                ", ratio=" + ratio +
                '}';
    }

    public DynamicRangeCompressionConfig(boolean isEnabled, double threshold, double ratio) {
        this.isEnabled = isEnabled;
        this.threshold = threshold;
        this.ratio = ratio;
    }

    /**
     * Shorthand with threshold -10 and ratio 2.0, used for the captured-audio default. The
     * received-audio builder instead passes -8.0 and 2.0 explicitly.
     */
    public DynamicRangeCompressionConfig(boolean isEnabled) {
        this.isEnabled = isEnabled;
        this.threshold = -10;
        this.ratio = 2.0;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public double getThreshold() {
        return threshold;
    }

    public double getRatio() {
        return ratio;
    }
}
