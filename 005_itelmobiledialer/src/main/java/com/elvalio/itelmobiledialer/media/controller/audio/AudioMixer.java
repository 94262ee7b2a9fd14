package com.elvalio.itelmobiledialer.media.controller.audio;

import java.util.ArrayList;

public class AudioMixer {
    /**
     * Averages all frames sample by sample into output and returns the number of samples written,
     * or 0 for an empty list. Synchronized on the class, so all mixes run one at a time.
     */
    public static synchronized int mix(ArrayList<AudioFrameShort> shortFrameList, short[] output, int outOffset, int shortFrameLen) {
        if (shortFrameList.isEmpty()) return 0;

        // The first frame's len is accepted even above shortFrameLen. Later frames count only if
        // they fit, e.g. lens 160, 480, 320 with limit 320 give 320.
        int dataIndexLength = shortFrameList.get(0).len;  // take first array length as base
        // must take highest possible length of all arrays
        for (int i = 1; i < shortFrameList.size(); i++) {
            if (shortFrameList.get(i).len > dataIndexLength && shortFrameList.get(i).len <= shortFrameLen) {
                dataIndexLength = shortFrameList.get(i).len;
            }
        }
        // if frame count is only one, shall copy data as it is
        if (shortFrameList.size() == 1) {
            // output must hold outOffset + len of this frame.
            System.arraycopy(shortFrameList.get(0).data, 0, output, outOffset, dataIndexLength);
            return dataIndexLength;
        }

        // frame count is more than 1. shall perform actual mixing: average of all frames at each index
        int j;
        double tmp;
        double count;
        for (int i = 0; i < dataIndexLength; i++) {
            tmp = 0;
            count = 0;
            for (AudioFrameShort audioFrameShort : shortFrameList) {
                j = i;
                // count is never 0, because dataIndexLength equals some frame's len and that frame
                // covers every index below it.
                if (j >= audioFrameShort.len) continue; // ignore shorter arrays with smaller length
                count += 1.0; // total participants of that index of data []
                tmp += audioFrameShort.data[j];
            }
            // An average of shorts stays in short range, so no clipping is needed. The cast
            // truncates toward zero, e.g. (1 + 2) / 2 = 1.5 gives 1.
            output[outOffset + i] = (short) (tmp / count);
        }

        return dataIndexLength;
    }
}
