/*
 * Orders audio frames so that voiced frames come before silent ones and, within each group, louder
 * frames with higher rmsEnergy come first.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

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
