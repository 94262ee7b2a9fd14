package com.elvalio.itelmobiledialer.media.enhance;

import org.jetbrains.annotations.Nullable;

/**
 * Filter state is static and carries over between calls, so consecutive buffers are filtered as
 * one continuous stream.
 */
public class EQProv {

    // Simple filter states for bass, mid, and treble
    private static double bassFilterState = 0.0;
    private static double midFilterState1 = 0.0;
    private static double midFilterState2 = 0.0;
    private static double trebleFilterState = 0.0;

    public static void equalize(@Nullable short[] buffer, int offset, int length) {
        for (int i = offset; i < offset+length; i++) {
            double sample = buffer[i];
            // Bass processing (low-pass filter)
            bassFilterState += 0.1 * (sample - bassFilterState); // Simple low-pass
            double bassOutput = EnhancementParam.EQ_BASS * bassFilterState;

            // Mid processing (band-pass using simple band-pass filter)
            midFilterState1 += 0.2 * (sample - midFilterState1); // First step of band-pass
            midFilterState2 += 0.2 * (midFilterState1 - midFilterState2); // Second step
            // Two cascaded one-pole stages. Their difference keeps what lies between the two
            // responses.
            double midOutput = EnhancementParam.EQ_MID * (midFilterState1 - midFilterState2); // Mid is difference between steps

            // Treble processing (high-pass filter)
            double highFreqComponent = sample - trebleFilterState; // Simple high-pass filter
            double trebleOutput = EnhancementParam.EQ_TREBLE * highFreqComponent;
            // Treble state is just the previous input sample, so the treble part is a first
            // difference.
            trebleFilterState = sample; // Update treble filter state

            // Combine all components (bass, mid, treble) and clamp to avoid overflow
            int outputSample = (int) (bassOutput + midOutput + trebleOutput);

            // Clamp to short range to avoid clipping
            if (outputSample > 32767) {
                // The int is clamped before the short cast. Without this, 40000 would wrap to
                // -25536.
                outputSample = 32767;
            } else if (outputSample < -32768) {
                outputSample = -32768;
            }

            // Store output back into the buffer as short type
            buffer[i] = (short) outputSample;
        }
    }
}
