package com.elvalio.itelmobiledialer.media.call;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Robolectric's AudioTrack, which also keeps what is written to it as 16-bit samples and takes as long to play them as a device. */
@Implements(AudioTrack.class)
public class PlayedAudio extends ShadowAudioTrack {
    @org.robolectric.annotation.RealObject
    private AudioTrack track;
    private static short[] played = new short[0];
    private static int count;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (PlayedAudio.class) {
            if (count + size > played.length) played = java.util.Arrays.copyOf(played, Math.max(2 * played.length, count + size));
            System.arraycopy(data, offset, played, count, size);
            count += size;
        }
        try {
            Thread.sleep(size * 1000L / track.getSampleRate());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    public static synchronized int count() {
        return count;
    }

    /** Samples written from index from on. */
    public static synchronized short[] since(int from) {
        return java.util.Arrays.copyOfRange(played, from, count);
    }
}
