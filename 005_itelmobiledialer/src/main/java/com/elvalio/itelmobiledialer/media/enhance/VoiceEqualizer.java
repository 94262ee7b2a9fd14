package com.elvalio.itelmobiledialer.media.enhance;

/**
 * Each filter keeps no state and only scales the sample, so the sum is one constant gain. With the
 * defaults it is ≈ 0.243 + 0.083 + 0.152 ≈ 0.48 × input.
 */
public class VoiceEqualizer {

    // Configuration parameters
    public static double BASS_BOOST = 0.3;  // Gain for bass (below 300 Hz)
    public static double MID_CUT = 1.8;    // Gain for mid-range (300 to 4000 Hz)
    public static double TREBLE_BOOST = 0.2; // Gain for treble (above 4000 Hz)
    /**
     * Public mutable settings, read on every call, so changes apply from the next buffer.
     */
    public static double BASS_CUTOFF = 300;     // Lower threshold for bass (Hz)
    public static double TREBLE_CUTOFF = 4000;   // Upper threshold for treble (Hz)
    public static final int SAMPLE_RATE = 8000; // Sample rate (Hz)

    // Method to process equalization
    public static void equalize(short[] audioData, int offset, int length) {

        double maxAmplitude = Short.MAX_VALUE; // 32767.0 for 16-bit PCM

        for (int i = offset; i < offset + length; i++) {
            // Convert 16-bit short to normalized double
            double sample = audioData[i] / maxAmplitude;

            // Apply bass gain (low-pass filter simulation)
            double bass = lowPassFilter(sample, BASS_CUTOFF, SAMPLE_RATE) * BASS_BOOST;

            // Apply mid-range gain (band-pass filter simulation)
            double mid = bandPassFilter(sample, BASS_CUTOFF, TREBLE_CUTOFF, SAMPLE_RATE) * MID_CUT;

            // Apply treble gain (high-pass filter simulation)
            double treble = highPassFilter(sample, TREBLE_CUTOFF, SAMPLE_RATE) * TREBLE_BOOST;

            // Combine the results
            double equalizedSample = bass + mid + treble;

            // Clamp to prevent clipping and convert back to 16-bit
            audioData[i] = (short) (Math.max(-1.0, Math.min(1.0, equalizedSample)) * maxAmplitude);
        }
    }

    // Low-pass filter simulation
    private static double lowPassFilter(double sample, double cutoffFreq, int sampleRate) {
        double rc = 1.0 / (2 * Math.PI * cutoffFreq);
        // With 300 Hz at 8000 Hz, alpha ≈ 0.809. With 4000 Hz, alpha ≈ 0.2415.
        double alpha = rc / (rc + 1.0f / sampleRate);
        return sample * alpha;
    }

    // Band-pass filter (emphasizes a specific range)
    private static double bandPassFilter(double sample, double lowCutoffFreq, double highCutoffFreq, int sampleRate) {
        double lowPassed = lowPassFilter(sample, highCutoffFreq, sampleRate);
        // Result is sample × 0.2415 × (1 - 0.809) ≈ 0.046 × sample with the default cutoffs.
        return highPassFilter(lowPassed, lowCutoffFreq, sampleRate);
    }

    // High-pass filter simulation
    private static double highPassFilter(double sample, double cutoffFreq, int sampleRate) {
        double rc = 1.0 / (2 * Math.PI * cutoffFreq);
        double alpha = rc / (rc + 1.0f / sampleRate);
        return sample * (1 - alpha);  // High-pass filter logic
    }

}
