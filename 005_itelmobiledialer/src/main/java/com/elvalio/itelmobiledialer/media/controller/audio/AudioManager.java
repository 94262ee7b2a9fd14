/*
 * Prepares outgoing audio frames, keeps a bounded backup of copies for retransmission, and queues
 * the originals for sending. setFrameFields stamps time, silence flag and sequence number;
 * savePacketToSenderBuffer stores a clone under retransmissionLock and enqueues the frame.
 * getAudioPacketToBeSent blocks for the next frame, builds the packet and frees the frame.
 * saveMessageAsBackup keeps only the backup copy.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.Utils.TimestampUtils;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioManager {
    /**
     * Sequence number of the oldest frame in the backup, refreshed after every add.
     */
    public int firstBackupPacketSeq = 1;
    public int lastPlayedSequence = -1;
    public final Vector<AudioFrame> retransmissionBackup;
    public final Object retransmissionLock = new Object();
    public final LinkedBlockingQueue<AudioFrame> frameTobeSent = new LinkedBlockingQueue<>();
    public final TimestampUtils timestampUtils;
    public final MediaInfo mediaInfo;
    private long lastAudioPacketReceivedTime = -1;

    public AudioManager(MediaInfo mediaInfo) {
        this.retransmissionBackup = new Vector<>();
        timestampUtils = new TimestampUtils(System.currentTimeMillis());
        this.mediaInfo = mediaInfo;
    }


    public AudioFrame setFrameFields(AudioFrame frame, int sequenceNumber) {
        frame.timestamp = System.currentTimeMillis();

        short[] short_audio_data = new short[2048];
        // nSize is the number of converted samples, so silence detection reads only those, not the
        // whole 2048-short buffer.
        int nSize = Functions.convertByteToShort(frame.data, 0, frame.len, short_audio_data, 0);

        frame.silence = DTHVAD.isSilence(short_audio_data, 0, nSize, frame);
        frame.sequenceNumber = sequenceNumber;
        return frame;
    }

    public void savePacketToSenderBuffer(AudioFrame frame) {
        // The clone goes to the backup so the original can be freed after sending without touching
        // the stored copy.
        AudioFrame dup_frame = frame.cloneFrame();

        synchronized (retransmissionLock) {

            // Trims oldest frames down to 50 before adding, so the backup holds at most 51; for
            // example 51 becomes 50, then 51 again.
            while (retransmissionBackup.size() > 50) {
                AudioFrame currentFrame = retransmissionBackup.remove(0);
                if (currentFrame != null)
                    AudioFrame.free(currentFrame);
            }

            retransmissionBackup.add(dup_frame);
            firstBackupPacketSeq = retransmissionBackup.get(0).sequenceNumber;

        }
        // Queued outside the lock so a waiting sender does not hold up backup access.
        frameTobeSent.offer(frame);
    }

    public int getAudioPacketToBeSent(byte[] audio_o_packet_data, int audio_o_packet_offset) throws InterruptedException {
        // Blocks until a frame is queued; an interrupt propagates to the caller.
        AudioFrame frame = frameTobeSent.take();
        int audio_o_packet_len = AudioPacketFactory.buildAudioPacket(audio_o_packet_data, audio_o_packet_offset, frame, true, this);
        AudioFrame.free(frame);
        return audio_o_packet_len;
    }


    /**
     * Same bounded backup as savePacketToSenderBuffer, but the frame is not queued for sending.
     */
    public void saveMessageAsBackup(AudioFrame frame) {
        AudioFrame dup_frame = frame.cloneFrame();

        synchronized (retransmissionLock) {
            while (retransmissionBackup.size() > 50) {
                AudioFrame currentFrame = retransmissionBackup.remove(0);
                if (currentFrame != null)
                    AudioFrame.free(currentFrame);
            }

            retransmissionBackup.add(dup_frame);
            firstBackupPacketSeq = retransmissionBackup.get(0).sequenceNumber;

        }
    }

    /**
     * Stays -1 until the first call.
     */
    public void setLastAudioPacketReceivedTime(long timeReceived){
        this.lastAudioPacketReceivedTime = timeReceived;
    }

    public long getLastAudioPacketReceivedTime(){
        return this.lastAudioPacketReceivedTime;
    }
}
