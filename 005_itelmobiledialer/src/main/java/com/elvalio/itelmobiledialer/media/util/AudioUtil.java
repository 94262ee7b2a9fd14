package com.elvalio.itelmobiledialer.media.util;

import com.elvalio.itelmobiledialer.signalling.configuration.ComfortNoiseConfig;
import com.elvalio.itelmobiledialer.signalling.configuration.DynamicRangeCompressionConfig;

import java.util.Random;

public class AudioUtil {

    /**
     * Adds comfort noise to an audio signal (in place).
     *
     * @param audioData  The audio data (y(t)). Note: Modifies the audio data directly, will clip.
     * @param inputOffset  The position to start from the input audio data
     * @param inputLength  The length of the input audio data
     * @param comfortNoiseConfig  The comfort noise configuration
     */
    public static void addComfortNoise(short[] audioData, int inputOffset, int inputLength, ComfortNoiseConfig comfortNoiseConfig) {
        // Only null or empty arrays are rejected. inputOffset + inputLength must still lie within
        // audioData.
        if (!comfortNoiseConfig.isEnabled() || audioData == null || audioData.length == 0) {
            return;
        }

        Random random = new Random();
        // For example, -60 dB gives 0.001, so the noise has a standard deviation of about 33
        // sample units (32767 * 0.001).
        double noiseLevelLinear = dBToAmplitude(comfortNoiseConfig.getNoiseLevelDb());
        for (int i = 0; i < inputLength; i++) {
            double noise = random.nextGaussian() * Short.MAX_VALUE * noiseLevelLinear;
            int noisySample = (int) audioData[i + inputOffset] + (int) noise;

            // Crop the noise if it exceeds short limits :)
            audioData[i + inputOffset] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, noisySample));
        }
    }

    /**
     * Applies a dynamic range compression algorithm to an audio signal in place (when the
     * configuration is enabled). Do nothing otherwise.
     *
     * @param audioData - The audio data (x(t))
     * @param offset - The position to start from in the audio data
     * @param length - The number of samples to process
     * @param dynamicRangeCompressionConfig - The dynamic range compression config
     */
    public static void applyDynamicRangeCompression(short[] audioData, int offset, int length, DynamicRangeCompressionConfig dynamicRangeCompressionConfig) {
        if (!dynamicRangeCompressionConfig.isEnabled() || audioData == null || audioData.length == 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            short xValue = audioData[offset + i];

            // Zero is skipped because log10(0) is negative infinity.
            if (xValue == 0) {
                continue;
            }

            // Levels are relative to full scale: 32767 is 0 dB and 16384 is about -6 dB.
            double xValue_dB = amplitudeTodB(xValue);

            // Skip if below threshold
            if (xValue_dB <= dynamicRangeCompressionConfig.getThreshold()) {
                continue;
            }

            // Apply compression ratio
            double yValue_dB =
                    dynamicRangeCompressionConfig.getThreshold()
                            + (xValue_dB - dynamicRangeCompressionConfig.getThreshold())
                            / dynamicRangeCompressionConfig.getRatio();

            // Back to amplitude
            double yValue = dBToAmplitude(yValue_dB);

            // Multiply by previous sign
            audioData[offset + i] = (short) (sign(xValue) * (yValue * Short.MAX_VALUE));
        }
    }

    private static double amplitudeTodB(double amplitude) {
        return 20.0 * Math.log10(Math.abs(amplitude / Short.MAX_VALUE));
    }

    private static double dBToAmplitude(double dB) {
        return Math.pow(10.0, dB / 20.0);
    }

    private static int sign(double n) {
        return (n < 0 ? -1 : 1);
    }

}
