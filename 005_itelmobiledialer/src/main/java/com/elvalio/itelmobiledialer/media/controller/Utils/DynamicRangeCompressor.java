/*
 * Applies a hard-knee compressor to float samples in place. Any magnitude above the threshold is
 * reduced by the ratio, keeping its sign, and then every sample is multiplied by the make-up gain.
 * main runs it once on a fixed array and prints the samples before and after.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

public class DynamicRangeCompressor {

    private final float threshold;
    private final float ratio;
    private final float makeUpGain;

    public DynamicRangeCompressor(float threshold, float ratio, float makeUpGain) {
        this.threshold = threshold;
        this.ratio = ratio;
        this.makeUpGain = makeUpGain;
    }

    public void applyCompression(float[] audioData) {
        for (int i = 0; i < audioData.length; i++) {
            float sample = audioData[i];
            // Samples at or below the threshold are only scaled. With threshold 0.6, ratio 4 and
            // gain 1.2, 0.5 becomes 0.6. For 0.9 the excess 0.3 shrinks to 0.075, giving 0.675 and
            // then 0.81. The value -1.1 becomes -0.725 and then -0.87.
            if (Math.abs(sample) > threshold) {
                float excess = Math.abs(sample) - threshold;
                float compressedExcess = excess / ratio;
                sample = sample > 0 ? threshold + compressedExcess : -(threshold + compressedExcess);
            }
            audioData[i] = sample * makeUpGain;
        }
    }

    public static void main(String[] args) {
        // Sample audio data
        float[] audioData = {0.1f, 0.5f, 0.7f, 0.9f, 1.2f, -0.8f, -1.1f};

        // Apply compression
        DynamicRangeCompressor compressor = new DynamicRangeCompressor(0.6f, 4.0f, 1.2f);
        System.out.println("Before Compression:");
        for (float sample : audioData) {
            System.out.print(sample + " ");
        }

        compressor.applyCompression(audioData);

        System.out.println("\nAfter Compression:");
        for (float sample : audioData) {
            System.out.print(sample + " ");
        }
    }
}
