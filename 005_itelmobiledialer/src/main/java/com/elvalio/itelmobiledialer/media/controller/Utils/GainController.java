/*
 * Provides in-place gain helpers for 16-bit PCM buffers. One scales a range of samples by a factor
 * and saturates at the short limits. The other rescales a whole prefix so that its largest sample
 * comes out near 8000.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

public class GainController {
    public static void amplify(short[] buffer, int offset, int bufferLen, double gain) {
        for (int i = 0; i < bufferLen; i++) {
            if (buffer[i + offset] < 0) {
                // The limit is compared before multiplying so the product cannot wrap. With gain
                // 2, 20000 exceeds 16383.5 and clamps to 32767, while 10000 becomes 20000. The
                // compound *= narrows the product back to short.
                if (buffer[i + offset] < -32768.0 / gain)
                    buffer[i + offset] = -32768;
                else buffer[i + offset] *= gain;
            } else {
                if (buffer[i + offset] > 32767.0 / gain)
                    buffer[i + offset] = 32767;
                else buffer[i + offset] *= gain;
            }
        }
    }


    public static void normalize(short[] buffer, int bufferLen) {
        short max = Short.MIN_VALUE;
        short min = Short.MAX_VALUE;
        for (int i = 0; i < bufferLen; i++) {
            if (buffer[i] > max)
                max = buffer[i];
            if (buffer[i] < min)
                min = buffer[i];
        }
        // each sample is reduced in proportion to its magnitude so that the peak ends up at 8000
        double maxReduce = 1 - 8000.0 / max;
        for (int i = 0; i < bufferLen; i++) {
            int absValue = Math.abs(buffer[i]);
            // Each sample's reduction is proportional to its size relative to the peak. With a
            // peak of 16000, maxReduce is 0.5, so 16000 scales by 0.5 to 8000, and 8000 scales by
            // 0.75 to 6000.
            double normalizer = maxReduce * absValue / max;
            buffer[i] = (short) Math.round((1 - normalizer) * buffer[i]);
        }
    }

}
