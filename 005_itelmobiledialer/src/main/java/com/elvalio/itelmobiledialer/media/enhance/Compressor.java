package com.elvalio.itelmobiledialer.media.enhance;

/**
 * Dynamic range compression on 16-bit PCM, done in place on audioData[offset, offset+length).
 */
public class Compressor {

    /**
     * Defaults used only by the three-argument compress. The seven-argument overload takes
     * parameters with the same names, and those hide these fields.
     */
    public static double THRESHOLD = 0.5; // -6db: half the maximum amplitude
    public static double RATIO = 2;   // the amount we reduce the level above threshold
    public static double ATTACK = 1.0f / 100;
    public static double RELEASE = 1.0f / 10;
    // Method to apply dynamic range compression with a configurable release
    public static void compress(short[] audioData, int offset, int length, float THRESHOLD, float RATIO, float ATTACK, float RELEASE) {
        // To keep track of the gain reduction
        float gain = 1.0f;
        // Gain starts at 1.0 on every call, so gain reduction never carries from one buffer into
        // the next. A sample of -32768 normalizes just past -1.0 and comes back as -32767 after
        // the clamp.
        float maxAmplitude = Short.MAX_VALUE;

        for (int i = offset; i < offset + length; i++) {
            float sample = (float) audioData[i] / maxAmplitude;  // Normalize to float (-1.0 to 1.0)
            if (Math.abs(sample) > THRESHOLD) {
                // Apply compression
                float excess = Math.abs(sample) - THRESHOLD;
                // Example with threshold 0.5 and ratio 2: a sample of 0.9 has excess 0.4, so gain
                // is 1/1.4 ≈ 0.714 and the output is ≈ 0.643.
                float compressionGain = 1.0f / (1.0f + excess * (RATIO - 1.0f));
                // Fast attack (immediate application of compression)
                gain = Math.min(gain, compressionGain);
            } else {
                // Apply release phase (slow return to original gain)
                if (gain < 1.0f) {
                    // Each sample below the threshold closes 1/RELEASE of the remaining gap to
                    // 1.0. With RELEASE 0.1, gain goes 0.7 → 0.73 → 0.757.
                    gain += RELEASE * (1.0f - gain);  // Release with easing-out effect
                }
            }
            // Apply current gain to the sample
            sample *= gain;
            // Clamp the output to prevent distortion and convert back to short
            audioData[i] = (short) (Math.max(-1.0f, Math.min(1.0f, sample)) * maxAmplitude);
        }
    }

    public static void compress(short[] audioData, int offset, int length) {

        // To keep track of the gain reduction
        double gain = 1.0;
        double maxAmplitude = Short.MAX_VALUE;

        for (int i = offset; i < offset + length; i++) {
            double sample = (double) audioData[i] / maxAmplitude;  // Normalize to (-1.0 to 1.0)
            if (Math.abs(sample) > THRESHOLD) {
                // Apply compression
                double excess = Math.abs(sample) - THRESHOLD;
                double compressionGain = 1.0 / (1.0 + excess * (RATIO - 1.0));
                // Fast attack (immediate application of compression)
                gain = Math.min(gain, compressionGain);
            } else {
                // Apply release phase (slow return to original gain)
                if (gain < 1.0) {
                    gain += RELEASE * (1.0 - gain);  // Release with easing-out effect
                }
            }
            // Apply current gain to the sample
            sample *= gain;
            // Clamp the output to prevent distortion and convert back to short
            audioData[i] = (short) (Math.max(-1.0, Math.min(1.0, sample)) * maxAmplitude);
        }
    }

    public static void applyDynamicRangeCompression(short[] encodeShortBuffer, int inputOffset, int inputLength, double threshold, double ratio) {
        // Loop through each sample
        for (int i = 0; i < inputLength; i++) {
            // Get the current amplitude in dB
            short val = encodeShortBuffer[inputOffset + i];
            // Zero is skipped because log10(0) is -Infinity. Zero samples stay zero.
            if(val !=0){
                double db = amplitudeTodB(val);
                // If below the threshold, don't compress
                if (db <= threshold) continue;
                // Compute gain reduction based on the compression ratio
                double newdB = threshold + (db - threshold) / ratio;
                // Threshold is in dB relative to 32768. With threshold -6 and ratio 2, a sample at
                // -2 dB moves to -6 + 4/2 = -4 dB.
                double newAmplitude = dBToAmplitude(newdB);
                // Apply the new amplitude (maintaining the signal's sign)
                encodeShortBuffer[inputOffset + i] = (short) (sign(val) * newAmplitude*Short.MAX_VALUE);
            }

        }
    }

    // Helper function to convert amplitude to decibels
    private static double amplitudeTodB(double amplitude) {
        // Dividing by 32768 puts -32768 at exactly 0 dB. Every positive sample lies below 0 dB.
        return 20 * Math.log10(Math.abs(amplitude / 32768.0));
    }

    // Helper function to convert decibels back to amplitude
    private static double dBToAmplitude(double dB) {
        return Math.pow(10.0, dB / 20.0);
    }

    // Helper function to maintain the sign (positive or negative)
    private static int sign(double value) {
        // Zero counts as positive.
        return (value < 0) ? -1 : 1;
    }

    /**
     * Thresholds are raw sample values. Samples above 10000 are multiplied by ratio and samples
     * below 3000 are divided by it. Samples in between are left as they are.
     */
    public static void applyCompressionNew(short[] buffer, int offset, int length,float ratio) {

        for(int i=offset;i<offset+length;i++) {
            float sample = buffer[i];
            if (Math.abs(sample) > 10000) {
                sample *= ratio;  // Compression factor
            }else if(Math.abs(sample) < 3000){
                sample *= 1.0f/ratio;
            }
            // The int is clamped before the short cast, so values never wrap around.
            buffer[i]=(short)(Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int)sample)) );
        }
    }

}
