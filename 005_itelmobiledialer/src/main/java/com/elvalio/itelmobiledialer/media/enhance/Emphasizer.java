/*
 * Applies first-order pre-emphasis, out = x[n] - alpha * x[n-1], in place to a slice of 16-bit
 * samples. Both methods share the static lastValue, the last input sample of the previous call, so
 * a chunk's first sample is weighted against the end of the prior chunk.
 */
package com.elvalio.itelmobiledialer.media.enhance;

public class Emphasizer {

    static short lastValue=0;
    static short lastValueAbs=0;
    public static void applyPreEmphasis(short[] audio, double alpha,int offset,int length) {
        // Results go to a separate array so the loop keeps reading unfiltered neighbours; length
        // must be at least 1 because index 0 is always written.
        short[] emphasizedAudio = new short[length];
        emphasizedAudio[0] = (short) (audio[offset] - alpha * lastValue); // Handle the first sample

        // Apply pre-emphasis to each sample based on its neighbors
        for (int i = 1+offset; i < offset+length; i++) {
            emphasizedAudio[i - offset] = (short) (audio[i] - alpha * audio[i - 1]);
            // lastValue is only refreshed when the slice has two or more samples.
            if(i==offset+length -1){
                lastValue = audio[i];
            }
        }

        System.arraycopy(emphasizedAudio, 0, audio, offset, length);

    }

    public static void applyPreEmphasisAbs(short[] audio, double alpha,int offset,int length) {
        short[] emphasizedAudio = new short[length];
        // Handle the first sample, clamped to the 16-bit range
        int firstValue = (int)(audio[offset] - alpha * lastValue);
        // For example, alpha 0.95 with sample 1000 and lastValue 800 gives 1000 - 760 = 240.
        emphasizedAudio[0] = trimValue(firstValue);

        for (int i = 1+offset; i < offset+length; i++) {
            int value = (int)(audio[i] - alpha * audio[i - 1]);
            emphasizedAudio[i - offset] = trimValue(value);
            if(i==offset+length -1){
                lastValue = audio[i];
            }
        }


        System.arraycopy(emphasizedAudio, 0, audio, offset, length);
    }

    private static short trimValue(int value){
        if(value>Short.MAX_VALUE){
            return Short.MAX_VALUE;
        }else if(value<Short.MIN_VALUE){
            return Short.MIN_VALUE;
        }else{
            return (short)value;
        }
    }

}
