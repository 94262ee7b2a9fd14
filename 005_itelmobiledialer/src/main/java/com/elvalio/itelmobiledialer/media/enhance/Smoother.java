/*
 * Smoothing routines for 16-bit sample slices: box averages, distance-weighted averages and a
 * Gaussian-weighted pass that first logs neighbour-difference statistics. Most build results in a
 * temporary array and copy it back at offset, while smoothen overwrites samples directly; the
 * static alpha scales the Gaussian neighbour weights.
 */
package com.elvalio.itelmobiledialer.media.enhance;

import android.util.Pair;

import com.elvalio.itelmobiledialer.media.receiver.PrerecordedAudioProvider;
import com.elvalio.logger.Timber;

public class Smoother {

    private static int MAX_WINDOW_LEN=7;
    private static short windwShorts[] = {0,0,0};

    public static void smoothen(short[] audio, int offset, int length,int windowLen) {

        // The method returns as soon as a window would run past the array or the slice end.
        for(int i=offset; i < length; i++) {
            if(i+windowLen > audio.length || (i+windowLen) > offset+length)return;
            int sumAvg = 0;

            for(int j=i; j < windowLen; j++){
                sumAvg += audio[j];
            }
            // Integer division truncates toward zero, so a sum of -7 over a window of 2 gives -3.
            int average = sumAvg / windowLen;
            for(int j = i; j < windowLen; j++){
                audio[j] = (short)average;
            }
        }

    }

    public static void smoothAudioBuffer(short[] buffer, int offset, int length, int windowSize) {

        short[] smoothedBuffer = new short[length];

        // Loop through each sample in the buffer
        for (int i = 0; i < length; i++) {
            int sum = 0;
            int count = 0;

            // Calculate the average within the window
            for (int j = -windowSize; j <= windowSize; j++) {
                // The window is centred and clipped at the edges: with windowSize 1, sample 0
                // averages only indices 0 and 1.
                int index = i + j;
                // Index i itself always passes this test, so count is at least 1 and the division
                // below is never by zero.
                if (index >= 0 && index < length) {
                    sum += buffer[index];
                    count++;
                }
            }

            // Calculate the smoothed value
            smoothedBuffer[i] = (short) (sum / count);
        }

        // Update the original buffer with the smoothed values
        System.arraycopy(smoothedBuffer, 0, buffer, offset, length);
    }


    public static void specialSmootheningOld(short[] buffer, int offset, int length, int windowSize) {
        short[] smoothedBuffer = new short[length];

        // length must be nonzero; only samples above twice this mean are replaced.
        int average = getSum(buffer,offset,length)/length;

        // Loop through each sample in the buffer
        for (int i = 0; i < length; i++) {
            if(buffer[i+offset]>2*average){
                int sum = 0;

                // Calculate the average within the window
                for (int j = Math.max(0,i-windowSize); j < Math.max(buffer.length,i+windowSize); j++) {
                    sum += buffer[j];
                }

                // Calculate the smoothed value
                int finalValue = sum / (windowSize * 2 + 1);

                buffer[i]=trimValue(finalValue);
            }
        }

        // Update the original buffer with the smoothed values
        System.arraycopy(smoothedBuffer, 0, buffer, offset, length);
    }

    /**
     * Weight for non-centre neighbours in specialSmoothening; it is static and mutable, so a
     * change affects all later calls.
     */
    static double alpha = 0.25;

    public static void specialSmoothening(short[] buffer, int offset, int length, int windowSize) {

        Pair<Integer,Integer> avgMax = getAverageAndMax(buffer,offset,length);

        Timber.d("Average %d Max %d difference %d",avgMax.first,avgMax.second,(avgMax.second-avgMax.first));

        short[] smoothedBuffer = new short[length];


        // Loop through each sample in the buffer
        for (int i = 0; i < length; i++) {

            int weightedSum = 0;
            int weightSum = 0;


            // Calculate the smoothed value with weight
            for (int j = Math.max(0, i - windowSize); j < Math.min(buffer.length,i + windowSize); j++) {
                // Gaussian falloff: with windowSize 4 and distance 2, exp(-0.125) is about 0.882,
                // and times alpha 0.25 that gives about 0.221; the centre sample keeps weight 1.
                double temp = alpha * Math.exp(-0.5 * Math.pow((double) Math.abs(i - j)/windowSize, 2));
                double weight = (i==j)?1:temp;
                int val = (int) (buffer[j] * weight);
                weightedSum += val;
                weightSum += weight;
                // Logs when the Gaussian term underflows to zero for a neighbour.
                if(weight==0){
                    Timber.e("AudioEnhancer Error at %s %f", PrerecordedAudioProvider.currentHead,Math.exp(-0.5 * Math.pow((double) Math.abs(i-j)/windowSize, 2)));
                }
            }

            smoothedBuffer[i] = trimValue(weightedSum / weightSum);
        }
        // Update the original buffer with the smoothed values
        System.arraycopy(smoothedBuffer, 0, buffer, offset, length);
    }

    private static int getSum(short[] buffer, int offset, int length){
        int sum = 0;
        for(int i=0;i<length;i++){
            sum+=buffer[i+offset];
        }
        return sum;
    }

    /**
     * Returns the sum of absolute differences between adjacent samples divided by length, plus the
     * largest such difference; a one-sample slice gives average 0 and max Short.MIN_VALUE, and
     * length 0 divides by zero.
     */
    private static Pair<Integer,Integer> getAverageAndMax(short[] buffer, int offset, int length){
        int sum = 0;
        int max = Short.MIN_VALUE;
        for(int i=1;i<length;i++){
            int diff = Math.abs(buffer[i+offset] - buffer[i+offset-1]);
            max = Math.max(max,diff);
            sum+= diff;
        }
        return new Pair<Integer,Integer>(sum/length,max);
    }

    /**
     * Clamps an int to the short range, so 40000 becomes 32767 and -40000 becomes -32768.
     */
    private static short trimValue(int value){
        if(value>Short.MAX_VALUE){
            return Short.MAX_VALUE;
        }else if(value<Short.MIN_VALUE){
            return Short.MIN_VALUE;
        }else{
            return (short)value;
        }
    }

    public static void weightedSmoothing(short[] buffer, int offset, int length, int windowSize) {
        short[] smoothedBuffer = new short[length];

        // Loop through each sample in the buffer
        for (int i = 0; i < length; i++) {
            double weightedSum = 0;
            double weightSum = 0;

            // Calculate the weighted sum within the window
            for (int j = Math.max(0, i - windowSize); j < Math.min(buffer.length,i + windowSize); j++) {
                // The range starts windowSize before i and stops just before i + windowSize, with
                // weights falling as 1, 1/2, 1/3 with distance.
                double weight = 1.0 / (1 + Math.abs(i - j)); // weight decreases with distance from center
                // Each weighted sample is truncated to int before summing, so 3 * 0.5 adds 1.
                int val = (int) (buffer[j] * weight);
                weightedSum += val;
                weightSum += weight;
            }

            // Calculate the weighted average
            smoothedBuffer[i] = (short) (weightedSum / weightSum);
        }

        // Update the original buffer with the smoothed values
        System.arraycopy(smoothedBuffer, 0, buffer, offset, length);
    }

}
