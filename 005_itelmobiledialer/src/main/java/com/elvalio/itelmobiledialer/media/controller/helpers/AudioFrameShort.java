/*
 * Holds a buffer of 16-bit audio samples tagged with loudness, silence and speaker, and recycles
 * instances through a shared pool. getNewFrame takes a pooled frame or builds a new one, and free
 * resets the loudness and silence tags and puts the frame back for reuse.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrameShort {
    public short[] data;
    public int len;
    public boolean isSilence;
    public long rmsEnergy;
    public String speaker;

    /**
     * The pool is static, so every caller shares it, and a LinkedBlockingQueue created without a
     * capacity keeps every freed frame.
     */
    private static LinkedBlockingQueue<AudioFrameShort> freeFrames = new LinkedBlockingQueue<>();

    public AudioFrameShort(int len) {
        this.len = len;
        // Capacity is fixed at 2048 samples whatever len is, so the array-copying constructors
        // need len to be at most 2048.
        data = new short[2048];
    }

    public void copy(short[] firstAudio, int len) {
        copy(firstAudio, 0, len);
    }

    public void copy(short[] firstAudio, int offset, int len) {
        this.len = len;
        // The buffer is replaced only when it is too small. A larger existing buffer is reused and
        // may still hold old samples past len.
        if (data == null || data.length < len + offset) {
            data = new short[len];
        }
        System.arraycopy(firstAudio, offset, data, 0, len);
    }

    public void copy(short[] firstAudio) {
        copy(firstAudio, firstAudio.length);
    }

    public AudioFrameShort(short[] data, int len) {
        this(len);
        System.arraycopy(data, 0, this.data, 0, len);
    }

    public AudioFrameShort(short[] data) {
        this(data, data.length);
    }

    public static AudioFrameShort getNewFrame(int len) {
        AudioFrameShort frame = freeFrames.poll();
        if (frame == null) {
            frame = new AudioFrameShort(len);
        }
        frame.len = len;
        return frame;
    }

    public static void free(AudioFrameShort frame) {
        if (frame == null)
            return;
        frame.rmsEnergy = 0;
        frame.isSilence = false;
        freeFrames.offer(frame);
    }

    public String getSpeaker() {
        return this.speaker;
    }

    public void setSpeaker(final String speaker) {
        this.speaker = speaker;
    }
}
