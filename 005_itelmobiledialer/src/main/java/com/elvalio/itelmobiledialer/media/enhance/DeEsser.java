package com.elvalio.itelmobiledialer.media.enhance;

/**
 * Reduces loud samples by halving the part returned by highPassFilter, in place on 16-bit PCM.
 */
public class DeEsser {

    // Configuration parameters for De-Esser
    private static final float THRESHOLD = 0.2f;  // Sibilance detection threshold
    private static final float REDUCTION_RATIO = 0.5f;  // Reduction ratio for sibilance
    private static final float SIBILANCE_CUTOFF = 5000.0f;  // Sibilance frequency cutoff (Hz)
    private static final int SAMPLE_RATE = 44100;  // PCM sample rate (Hz)

    // Method to apply De-Essing
    public static void applyDeEsser(short[] audioData, int offset, int length) {

        float maxAmplitude = Short.MAX_VALUE;  // Maximum possible amplitude for 16-bit PCM

        for (int i = offset; i < offset + length; i++) {
            // Convert short to normalized float (-1 to 1)
            float sample = (float) audioData[i] / maxAmplitude;

            // High-pass filter to isolate sibilant frequency range (above cutoff)
            float sibilantComponent = highPassFilter(sample, SIBILANCE_CUTOFF, SAMPLE_RATE);
            // With those numbers, attenuation starts above |sample| ≈ 0.48, and such samples come
            // out at ≈ 0.79 × sample.
            float nonSibilantPart = sample - sibilantComponent;

            // Check if the signal is above the threshold
            if (Math.abs(sibilantComponent) > THRESHOLD) {
                // Apply attenuation to the sibilant range
                sibilantComponent *= REDUCTION_RATIO;
            }

            // Combine the signal (non-sibilant part + reduced sibilant part)
            float deEssedSample = nonSibilantPart + sibilantComponent;

            // Clamp the signal to prevent clipping and convert back to 16-bit
            audioData[i] = (short) (Math.max(-1.0f, Math.min(1.0f, deEssedSample)) * maxAmplitude);
        }
    }

    // High-pass filter to isolate the sibilant frequencies
    private static float highPassFilter(float sample, float cutoffFreq, int sampleRate) {
        // This keeps no state from earlier samples, so it returns a fixed fraction of the input.
        // At 5000 Hz and 44100 Hz, alpha ≈ 0.584 and the result ≈ 0.416 × sample.
        float rc = 1.0f / (2 * (float) Math.PI * cutoffFreq);
        float alpha = rc / (rc + 1.0f / sampleRate);
        return sample * (1 - alpha);  // Simple high-pass filtering logic
    }

}
