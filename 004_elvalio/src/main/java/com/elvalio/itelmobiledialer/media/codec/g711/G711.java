package com.elvalio.itelmobiledialer.media.codec.g711;

/**
 * G.711 codec implementation.
 * This class provides A-law and mu-law encoding/decoding functions.
 * Based on ITU-T Recommendation G.711.
 *
 */
final class G711 {

    /**
     * XOR with 0x55 inverts the even bits of each A-law byte, as G.711 specifies; encoder and
     * decoder both apply it.
     */
    private static short AMI_MASK = 0x55;
    /**
     * Added to the mu-law magnitude before the segment search and removed again on decode.
     */
    private static short BIAS = 0x84; // Bias for linear code.
    private static short SIGN_BIT = (short) 0x80; // Sign bit for a mu-law byte.

    /**
     * Upper magnitude bound of each of the 8 segments; the first bound not below the value picks
     * the segment, and anything above 0x7FFF saturates.
     */
    static short[] seg_end = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    /**
     * Converts linear PCM to A-law encoding.
     *
     * @param linear the input linear PCM samples
     * @param offset the offset in the input array
     * @param length the number of bytes to convert
     * @param output the output A-law encoded data
     * @param outputOffset the offset in the output array
     * @return the number of samples converted
     */
    public static int linear2alaw(byte[] linear, int offset, int length, byte[] output, int outputOffset) {
        // Byte count becomes sample count; an odd trailing byte is ignored.
        length = length / 2;
        for (int i = 0; i < length; i++) {
            byte a1 = linear[offset++];
            byte a2 = linear[offset++];
            // Masking stops sign extension; samples are little-endian, so bytes 0x34, 0x12 form
            // 0x1234.
            short x = (short) (a1 & 0xFF);
            short y = (short) (a2 & 0xFF);
            short s = (short) (x | (y << 8));

            output[outputOffset++] = G711.linear2alaw(s);
        }
        return length;
    }

    /**
     * Converts linear PCM to mu-law encoding.
     *
     * @param linear the input linear PCM samples
     * @param offset the offset in the input array
     * @param length the number of bytes to convert
     * @param output the output mu-law encoded data
     * @param outputOffset the offset in the output array
     * @return the number of samples converted
     */
    public static int linear2ulaw(byte[] linear, int offset, int length, byte[] output, int outputOffset) {
        length = length / 2;
        for (int i = 0; i < length; i++) {
            byte a1 = linear[offset++];
            byte a2 = linear[offset++];
            short x = (short) (a1 & 0xFF);
            short y = (short) (a2 & 0xFF);
            short s = (short) (x | (y << 8));

            output[outputOffset++] = G711.linear2ulaw(s);
        }
        return length;
    }

    /**
     * Converts a single sample of linear PCM to A-law.
     *
     * @param linear the input linear PCM sample
     * @return the A-law encoded sample
     */
    public static byte linear2alaw(short linear) {
        int seg;
        int pcm_val;
        int mask;

        // Example: 1000 is in segment 2 (at most 0x3FF), 1000 >> 5 keeps 15, so the code is 0x2F ^
        // 0xD5 = 0xFA.
        pcm_val = (int) linear;
        if (pcm_val >= 0) {
            /* Sign (bit 7) bit = 1 */
            mask = AMI_MASK | 0x80;
        } else {
            /* Sign (bit 7) bit = 0 */
            mask = AMI_MASK;
            // -32768 becomes 32768 in int, which exceeds every segment bound and saturates.
            pcm_val = -pcm_val;
        }

        /* Convert the scaled magnitude to segment number. */
        for (seg = 0; seg < 8; seg++) {
            if (pcm_val <= seg_end[seg]) {
                break;
            }
        }

        /* Out of range, return maximum value. */
        if (seg >= 8) {
            // Saturated input gets the largest magnitude code with its sign. Below, segments 0 and
            // 1 both shift by 4, so they share one step size.
            return (byte) (0x7F ^ mask);
        }

        /* Combine the sign, segment, and quantization bits. */
        return (byte) (((seg << 4 | ((pcm_val >> (seg > 0 ? seg + 3 : 4)) & 0x0F))) ^ mask);
    }


    /**
     * Converts A-law encoded data to linear PCM.
     *
     * @param alaw the input A-law encoded data
     * @param offset the offset in the input array
     * @param length the number of samples to convert
     * @param output the output linear PCM data
     * @param outputOffset the offset in the output array
     * @return the number of bytes converted
     */
    public static int alaw2linear(byte[] alaw, int offset, int length, byte[] output, int outputOffset) {
        // Output is written little-endian, two bytes per input byte, so it needs outputOffset + 2
        // * length bytes; the return is that byte count.
        for (int i = 0; i < length; i++) {
            short s = G711.alaw2linear(alaw[offset++]);
            output[outputOffset++] = (byte) (s);
            output[outputOffset++] = (byte) (s >> 8);
        }
        return length << 1;
    }

    /**
     * Converts mu-law encoded data to linear PCM.
     *
     * @param alaw the input mu-law encoded data
     * @param offset the offset in the input array
     * @param length the number of samples to convert
     * @param output the output linear PCM data
     * @param outputOffset the offset in the output array
     * @return the number of bytes converted
     */
    public static int ulaw2linear(byte[] alaw, int offset, int length, byte[] output, int outputOffset) {
        // The parameter named alaw holds mu-law bytes here.
        for (int i = 0; i < length; i++) {
            short s = G711.ulaw2linear(alaw[offset++]);
            output[outputOffset++] = (byte) s;
            output[outputOffset++] = (byte) (s >> 8);
        }
        return length << 1;
    }

    /**
     * Converts a single sample of A-law encoded data to linear PCM.
     *
     * @param alaw the input A-law encoded sample
     * @return the linear PCM sample
     */
    public static short alaw2linear(byte alaw) {
        // Undo the even-bit inversion before reading the fields.
        alaw = (byte) (alaw ^ AMI_MASK);
        int i;
        int seg;

        i = ((alaw & 0xFF) & 0x0F) << 4;
        seg = ((alaw & 0xFF) & 0x70) >> 4;
        // Segments above 0 add the implicit leading bit before scaling. Example: 0xFA gives
        // mantissa 0xF0 and segment 2, so (0xF0 + 0x100) << 1 = 992.
        if (seg > 0)
            i = (i + 0x100) << (seg - 1);
        // Sign bit set means positive, matching the encoder's mask.
        return ((short) (((alaw & 0xFF) & 0x80) > 0 ? (i) : -(i)));
    }

    /**
     * Converts a single sample of mu-law encoded data to linear PCM.
     *
     * @param ulaw the input mu-law encoded sample
     * @return the linear PCM sample
     */
    public static short ulaw2linear(byte ulaw) {
        /* Complement to obtain normal u-law value. */
        ulaw = (byte) ~ulaw;
        int t;

        /*
         * Extract and bias the quantization bits. Then shift up by the
         * segment number and subtract out the bias.
         */
        t = (((ulaw & 0xFF & 0x0F) << 3) + BIAS);
        // Example: 1000 encodes to 0xCE; complemented to 0x31, t = 8 + 132 = 140, shifted by
        // segment 3 to 1120, giving 1120 - 132 = 988.
        t <<= ((ulaw & 0xFF & 0x70) >> 4);
        // After the complement a clear sign bit means positive.
        return ((short) (((ulaw & 0xFF & SIGN_BIT) > 0 ? (BIAS - t) : (t - BIAS))));
    }

    /**
     * Converts a single sample of linear PCM to mu-law.
     *
     * @param linear the input linear PCM sample
     * @return the mu-law encoded sample
     */
    public static byte linear2ulaw(short linear) {
        int seg;
        int pcm_val;
        int mask;

        pcm_val = (int) linear;
        if (pcm_val < 0) {
            /* Sign (bit 7) bit = 0 */
            pcm_val = BIAS - pcm_val;
            mask = 0x7F;
        } else {
            /* Sign (bit 7) bit = 1 */
            pcm_val = pcm_val + BIAS;
            mask = 0xFF;
        }

        /* Convert the scaled magnitude to segment number. */
        for (seg = 0; seg < 8; seg++) {
            if (pcm_val <= seg_end[seg]) {
                break;
            }
        }

        // Both masks invert the low seven bits; 0xFF also sets the sign bit for non-negative
        // input.
        if (seg >= 8) {
            return ((byte) (0x7F ^ mask));
        } else {
            /* Combine the sign, segment, quantization bits. */
            return ((byte) (((seg << 4) | ((pcm_val >> (seg + 3)) & 0x0F)) ^ mask));
        }
    }

    /**
     * Converts linear PCM to A-law encoding (short array version).
     *
     * @param linear the input linear PCM samples array
     * @param offset the offset in the output array
     * @param output the output A-law encoded data
     * @param length the number of samples to convert
     * @return the number of samples converted
     */
    public static int linear2alaw(short[] linear, int offset, byte[] output, int length) {
        // Output is indexed from offset while linear is read from 0; output needs offset + length
        // bytes.
        int j = 0;
        for (int i = offset; i < (offset + length); i++) {
            output[i] = G711.linear2alaw(linear[j++]);
        }
        return length;
    }


    /**
     * Converts A-law encoded data to linear PCM (short array version).
     *
     * @param alaw the input A-law encoded data
     * @param offset the offset in the input array
     * @param length the number of samples to convert
     * @param output the output linear PCM data array
     * @param currentFrame the current frame index (each frame holds 80 samples)
     * @return the number of samples converted
     */
    public static int alaw2linear(byte[] alaw, int offset, int length, short[] output, int currentFrame) {
        // Output position is i + currentFrame * 80; offset only advances through the input.
        for (int i = 0; i < length; i++) {
            short s = G711.alaw2linear(alaw[offset++]);
            output[i + (currentFrame * 80)] = s;
        }
        return length;
    }

    /**
     * Converts linear PCM to mu-law encoding (short array version).
     *
     * @param linear the input linear PCM samples array
     * @param offset the offset in the output array
     * @param output the output mu-law encoded data
     * @param length the number of samples to convert
     * @return the number of samples converted
     */
    public static int linear2ulaw(short[] linear, int offset, byte[] output, int length) {
        int j = 0;
        for (int i = offset; i < (offset + length); i++) {
            output[i] = G711.linear2ulaw(linear[j++]);
        }
        return length;
    }

    /**
     * Converts mu-law encoded data to linear PCM (short array version).
     *
     * @param ulaw the input mu-law encoded data
     * @param offset the offset in the input array
     * @param length the number of samples to convert
     * @param output the output linear PCM data array
     * @param currentFrame the current frame index (each frame holds 80 samples)
     * @return the number of bytes converted
     */
    public static int ulaw2linear(byte[] ulaw, int offset, int length, short[] output, int currentFrame) {
        for (int i = 0; i < length; i++) {
            short s = G711.ulaw2linear(ulaw[offset++]);
            output[i + (currentFrame * 80)] = s;
        }
        // Returns twice length although it writes length shorts; ULaw.decode returns length
        // itself.
        return length << 1;
    }
}
