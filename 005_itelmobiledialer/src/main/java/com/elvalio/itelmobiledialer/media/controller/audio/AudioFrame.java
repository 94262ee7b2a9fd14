/*
 * Pooled audio payload frame for RTP-style packets: getNewFrame hands out a recycled or new frame
 * from a static queue, copy fills its byte buffer, and free or onDestroy resets the metadata and
 * returns the frame for reuse. Each frame carries silence, rms and codec on top of the sequence
 * number, timestamp and length from RtpFrame, and cloneFrame duplicates all of them into another
 * pooled frame. A frame must not be touched after it is freed, since a later getNewFrame may hand
 * it to another caller.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.media.controller.communication.RtpFrame;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrame extends RtpFrame {
    /**
     * Unbounded shared pool; LinkedBlockingQueue poll and offer let several threads take and
     * return frames without extra locking.
     */
    private static final LinkedBlockingQueue<AudioFrame> freeFrames = new LinkedBlockingQueue<>();

    public boolean silence; // flag to find out if the content is silence or has voice
    public int rms;  // level of the signal, sent along with the frame
    public CallConstants.AudioCodecs codec = CallConstants.AudioCodecs.CODEC_G729;

    private AudioFrame(int length) {
        super();
        this.len = length;
        // The buffer starts at 8 KB whatever length is; copy grows it only when a payload is
        // larger.
        this.data = new byte[(1024 * 8)]; // 8 KB initial buffer size
        sequenceNumber = -1;
    }

    private AudioFrame(byte[] data) {
        this(data, data.length);
    }

    private AudioFrame(byte[] data, int dataLen) {
        this(dataLen);
        System.arraycopy(data, 0, this.data, 0, dataLen);
    }

    public void copy(byte[] pcm, int length) {
        this.copy(pcm, 0, length);
    }

    public void copy(byte[] pcm, int pcmOffset, int length) {
        len = length;
        // Reallocates to exactly length only when the buffer is missing or too small, so a reused
        // larger buffer keeps stale bytes past len.
        if (data == null || data.length < length) {
            data = new byte[length];
        }
        System.arraycopy(pcm, pcmOffset, data, 0, length);
    }

    public void copy(byte[] pcm) {
        copy(pcm, pcm.length);
    }

    public static AudioFrame getNewFrame(int length) {
        AudioFrame temp = freeFrames.poll();
        if (temp == null) temp = new AudioFrame(length);

        // A recycled frame keeps its old buffer and bytes, so the caller is expected to copy the
        // new payload in after this.
        temp.len = length;
        return temp;
    }

    public static void free(AudioFrame obj) {
        if (obj == null) return;
        // Resets metadata to the defaults a new frame has, sequence -1 and the G729 codec; data
        // and len are left as they are.
        obj.sequenceNumber = -1;
        obj.silence = false;
        obj.rms = 0;
        obj.timestamp = 0;
        obj.codec = CallConstants.AudioCodecs.CODEC_G729;

        freeFrames.offer(obj);
    }

    /**
     * The clone comes from the pool and gets its own copy of the payload, so it must be freed
     * separately.
     */
    public AudioFrame cloneFrame() {
        AudioFrame returnFrame = getNewFrame(len);
        returnFrame.copy(data, len);
        returnFrame.sequenceNumber = sequenceNumber;
        returnFrame.silence = silence;
        returnFrame.rms = rms;
        returnFrame.timestamp = timestamp;
        returnFrame.codec = codec;
        return returnFrame;
    }

    /**
     * Delegates to SequenceUtils.compareMin on the two sequence numbers; codec, rms and timestamp
     * play no part.
     */
    @Override
    public int compareTo(RtpFrame that) {
        return SequenceUtils.compareMin(this.sequenceNumber, that.sequenceNumber);
    }

    @Override
    public void onDestroy() {
        free(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioFrame{" +
                "silence=" + silence +
                ", rms=" + rms +
                ", codec=" + codec +
                ", sequenceNumber=" + sequenceNumber +
                ", offset=" + offset +
                ", len=" + len +
                ", timestamp=" + timestamp +
                ", data[0]=" + data[0] +
                ", data[1]=" + data[1] +
                ", data[2]=" + data[2] +
                (len>0?(", data[len-1]="+data[len-1]):"") +
                '}';
    }
}
