/*
 * Immutable comfort-noise setting made of an on/off flag and a noise level in dB, both fixed at
 * construction.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public class ComfortNoiseConfig {
    private final boolean isEnabled;
    private final double noiseLevelDb;

    public ComfortNoiseConfig(boolean isEnabled, double noiseLevelDb) {
        this.isEnabled = isEnabled;
        this.noiseLevelDb = noiseLevelDb;
    }

    /**
     * The level defaults to -75.0. Both audio-processing config builders use this constructor for
     * their comfort-noise defaults.
     */
    public ComfortNoiseConfig(boolean isEnabled) {
        this.isEnabled = isEnabled;
        this.noiseLevelDb = -75.0;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public double getNoiseLevelDb() {
        return noiseLevelDb;
    }

    @Override
    public String toString() {
        return "ComfortNoiseConfig{" +
                "isEnabled=" + isEnabled +
                ", noiseLevelDb=" + noiseLevelDb +
                '}';
    }
}
