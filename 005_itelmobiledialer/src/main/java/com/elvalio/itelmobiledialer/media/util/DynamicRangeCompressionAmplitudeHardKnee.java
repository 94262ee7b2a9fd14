/*
 * Compresses 16-bit PCM samples in place with a hard-knee curve. Each nonzero sample's level in dB
 * relative to 32767 is computed; above the threshold, the excess is divided by the ratio and the
 * sample is rebuilt with its original sign. The first overload uses the constructor's settings and
 * can then add Gaussian comfort noise; the second takes threshold and ratio per call and adds no
 * noise.
 */
package com.elvalio.itelmobiledialer.media.util;

import java.util.Random;

public class DynamicRangeCompressionAmplitudeHardKnee {

    private double threshold;
    private double ratio;
    double noiseLevelDb =-60.0; // Adjust this value to control the noise level
    Random random = new Random();

    public DynamicRangeCompressionAmplitudeHardKnee(double threshold, double ratio, double noiseLevelDb) {
        this.threshold = threshold;
        this.ratio = ratio;
        this.noiseLevelDb = noiseLevelDb;
    }

    private double amplitudeTodB(double amplitude) {

        // Abs makes the level sign-independent; -32768 lands slightly above 0 dB.
        return 20 * Math.log10( Math.abs(amplitude / 32767.0)) ;
    }

    private double dBToAmplitude(double db) {

        return Math.pow(10, db / 20.0);
    }

    private int sign(double val) {
        if (val < 0) return -1;
        else return 1;
    }

    public void applyDynamicRangeCompression(short[] encodeShortBuffer, int inputOffset, int inputLength, boolean applyCNG) {
        double dB;
        double newdB;

        for (int i = 0; i < inputLength; i++) {
            // Zero is skipped because log10(0) would give negative infinity.
            if(encodeShortBuffer[inputOffset + i]==0) continue;
            dB = amplitudeTodB(encodeShortBuffer[inputOffset + i]);

            // static characteristic
            if(dB <= threshold) {
                continue;
            } else {
                // Example: threshold -20, ratio 4, sample 16384 gives about -6.02 dB, then -20 +
                // 13.98/4 ≈ -16.5 dB, about 0.15 of full scale, or roughly 4900.
                newdB = threshold + (dB - threshold) / ratio;
            }
            double newAmplitude = dBToAmplitude(newdB);
            // scale input signal by this factor
            encodeShortBuffer[inputOffset + i] =
                    (short) (sign(encodeShortBuffer[inputOffset + i]) * newAmplitude * Short.MAX_VALUE);
        }
        // Noise is added after compression, so the noise itself is never compressed.
        if(applyCNG) addComfortNoise(encodeShortBuffer, inputOffset, inputLength);
    }
    public void applyDynamicRangeCompression(short[] encodeShortBuffer, int inputOffset, int inputLength, double threshold, double ratio) {
        double dB;
        double newdB;

        for (int i = 0; i < inputLength; i++) {
            if(encodeShortBuffer[inputOffset + i]==0) continue;
            dB = amplitudeTodB(encodeShortBuffer[inputOffset + i]);

            // static characteristic
            if(dB <= threshold) {
                continue;
            } else {
                newdB = threshold + (dB - threshold) / ratio;
            }

            double newAmplitude = dBToAmplitude(newdB);
            // scale input signal by this factor
            encodeShortBuffer[inputOffset + i] =
                    (short) (sign(encodeShortBuffer[inputOffset + i]) * newAmplitude * Short.MAX_VALUE);
        }
    }
    public void addComfortNoise(short[] audioData, int inputOffset, int inputLength){
        if(audioData==null || audioData.length==0) return;
        Random random = new Random();
        // For example, -60 dB gives 0.001, a noise standard deviation of about 33 sample units.
        double noiseLevelLinear = Math.pow(10, noiseLevelDb / 20.0);

        for (int i = 0; i < inputLength; i++) {
            double noise = random.nextGaussian() * Short.MAX_VALUE * noiseLevelLinear;
            // Summing in int lets the clamp below catch values beyond the short range instead of
            // letting them wrap.
            int noisySample = audioData[i+inputOffset] + (int) noise;

            // Clip the noisy sample to the valid PCM16 range
            audioData[i+inputOffset] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, noisySample));
        }
    }
}
