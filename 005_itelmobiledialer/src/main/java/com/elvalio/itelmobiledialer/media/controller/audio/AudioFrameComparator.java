/*
 * Orders AudioFrameShort values with non-silent frames first, then by rmsEnergy from loudest to
 * quietest.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import java.util.Comparator;

public class AudioFrameComparator implements Comparator<AudioFrameShort> {

    @Override
    public int compare(AudioFrameShort o1, AudioFrameShort o2) {

        int x = Boolean.compare(o1.isSilence, o2.isSilence);
        int y = Long.compare(o1.rmsEnergy, o2.rmsEnergy);

        if (x != 0)
            return x;

        return -y;
    }
}
