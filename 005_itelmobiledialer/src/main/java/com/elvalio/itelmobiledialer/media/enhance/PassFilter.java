/*
 * First-order RC high-pass and low-pass filters that rewrite a slice of 16-bit samples in place,
 * computing into a temporary array. Static fields hold each filter's last raw and last filtered
 * sample from the previous call, so consecutive chunks carry on the same filter state; only the
 * high-pass method is synchronized.
 */
package com.elvalio.itelmobiledialer.media.enhance;

public class PassFilter {

    public static short lastHighData = 0;
    public static short lastHighDataFiltered = 0;
    public static short lastLowData = 0;
    public static short lastLowDataFiltered = 0;

    public static synchronized void applyHighPassFilter(short[] audio, double cutoffFreq, double sampleRate,int offset,int length) {
        // A slice running past the array end leaves the data untouched; a zero length would fail
        // on index 0 below.
        if(length + offset > audio.length){
            return;
        }

        short[] filteredAudio = new short[length];
        double rc = 1.0 / (2 * Math.PI * cutoffFreq);
        double dt = 1.0 / sampleRate;
        // For cutoff 100 Hz at 8000 Hz, rc is about 0.00159, dt 0.000125 and alpha about 0.927;
        // the low-pass alpha dt/(rc+dt) with the same inputs is about 0.073.
        double alpha = rc / (rc + dt);

        filteredAudio[0] = (short) (alpha * (lastHighDataFiltered + audio[offset] - lastHighData));

        for (int i = 1; i < length; i++) {
            filteredAudio[i] = (short) (alpha * (filteredAudio[i - 1] + audio[offset+i] - audio[offset+i - 1]));
        }
        lastHighData = audio[offset+length-1];
        lastHighDataFiltered = filteredAudio[length-1];

        System.arraycopy(filteredAudio, 0, audio, offset, length);
    }

    public static void applyLowPassFilter(short[] audio, double cutoffFrequency, double sampleRate,int offset,int length) {
        if(length + offset > audio.length)return;

        short[] filteredAudio = new short[length];
        double rc = 1.0 / (2 * Math.PI * cutoffFrequency);
        double dt = 1.0 / sampleRate;
        double alpha = dt / (rc + dt);

        filteredAudio[0] = (short) (alpha * (lastLowDataFiltered + audio[offset] - lastLowData));

        for (int i = 1; i <length; i++) {
            filteredAudio[i] = (short) (alpha * (filteredAudio[i - 1] + audio[offset+i] - audio[offset+i - 1]));
        }
        lastLowData = audio[offset+length-1];
        lastLowDataFiltered = filteredAudio[length-1];

        System.arraycopy(filteredAudio, 0, audio, offset, length);
    }

    public static boolean checkFilterable(short[] audio, int offset, int length) {
        if(length + offset > audio.length){
            return false;
        }else{
            return true;
        }
    }


}
