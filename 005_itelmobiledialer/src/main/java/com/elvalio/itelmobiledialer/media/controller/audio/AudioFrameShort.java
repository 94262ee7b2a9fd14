/*
 * Pooled buffer of 16-bit PCM samples tagged with silence and rms energy, recycled through
 * getNewFrame and free the same way as AudioFrame, and ranked by AudioFrameComparator.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrameShort {
    private static LinkedBlockingQueue<AudioFrameShort> freeFrames = new LinkedBlockingQueue<>();

    public boolean isSilence;
    public long rmsEnergy;

    public short[] data;
    public int len; // length. this is required because sometimes data array length > the data present in array

    public AudioFrameShort(int length) {
        super();
        this.len = length;
        // Starts at 48000 samples whatever length is; len, not data.length, marks how many samples
        // are valid.
        this.data = new short[48000]; // initial buffer size in samples
    }

    public AudioFrameShort(short[] data) {
        this(data, data.length);
    }

    public AudioFrameShort(short[] data, int dataLen) {
        this(dataLen);
        System.arraycopy(data, 0, this.data, 0, dataLen);
    }

    public void copy(short[] pcm, int length) {
        this.copy(pcm, 0, length);
    }

    public void copy(short[] pcm, int pcmOffset, int length) {
        len = length;
        // Reallocates when the buffer is shorter than offset plus length; the new array is exactly
        // length long, which is enough because the copy writes from index 0.
        if (data == null || data.length < length + pcmOffset) {
            data = new short[length];
        }
        System.arraycopy(pcm, pcmOffset, data, 0, length);
    }

    public void copy(short[] pcm) {
        copy(pcm, pcm.length);
    }

    public static AudioFrameShort getNewFrame(int length) {
        AudioFrameShort temp = freeFrames.poll();
        if (temp == null) temp = new AudioFrameShort(length);

        // A recycled frame keeps its previous samples until copy overwrites them.
        temp.len = length;
        return temp;
    }

    public static void free(AudioFrameShort obj) {
        if (obj == null) return;

        // Only the tags are reset; len and data are replaced by the next getNewFrame and copy.
        obj.rmsEnergy = 0;
        obj.isSilence = false;

        freeFrames.offer(obj);
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioFrameShort{" +
                "len=" + len +
                ", isSilence=" + isSilence +
                ", rmsEnergy=" + rmsEnergy +
                '}';
    }
}
