/*
 * Serializes and parses the audio media packets and single-range NACK packets exchanged during a
 * call. Every packet starts with a 2-byte media ID, a 1-byte packet type and a 1-byte frame count;
 * audio packets then carry length-prefixed frames with a 12-byte header, optionally followed by
 * earlier frames from the handler's backup buffer as redundancy. On receipt, parseAudioPacket
 * checks lengths, passes NACK requests to the AudioTransmissionHandler and pushes unique,
 * not-too-late frames into its play queue, so the handler's timestampUtils, backupFrames,
 * frameToBePlayed and lastPlayedSequence are the state shared by sending and receiving.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.AudioTransmissionHandler;
import com.elvalio.itelmobiledialer.media.controller.Configurations;
import com.elvalio.itelmobiledialer.media.controller.communication.RTCPFrame;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Collections;

public class AudioPacketFactory {

    private static final int PACKET_TYPE_AUDIO = 0x00;
    private static final int PACKET_TYPE_SCREEN_SHARE = 0x01;
    private static final int PACKET_TYPE_VIDEO = 0x02;
    private static final int PACKET_TYPE_RTCP = 0x03;

    private static final int RTCP_TYPE_AUDIO_NACK = 0x00;

    private static final int AUDIO_FRAME_HEADER_LENGTH = 12;
    private static final int AUDIO_SILENCE_FLAG_BIT = 7;

    /**
     * Writes the 4-byte header at offset and returns the bytes written; with a null frame the
     * count byte is 0 and 4 is returned. With appendBackup it walks back one sequence at a time,
     * up to the configured redundant count, and stops at the first sequence missing from
     * backupFrames: for sequence 100 and a count of 2 it appends 100, 99 and 98 and writes 3 as
     * the count. The caller must size mainBuffer for every appended frame.
     */
    public static int buildAudioPacket(byte[] mainBuffer, int offset, AudioFrame audioFrame, boolean appendBackup, AudioTransmissionHandler audioManger) {
        int index = offset;

        int mediaId = Configurations.getInstance().getMediaID();
        Functions.putInt2(mainBuffer, index, mediaId);
        index = index + 2;

        mainBuffer[index++] = PACKET_TYPE_AUDIO;

        if (audioFrame == null) {
            mainBuffer[index++] = 0x00;
            return index - offset;
        }

        // index position of frame count
        int totalMediaFrameIndex = index++;

        // The count slot reserved just above is filled in only after the backup loop knows how
        // many frames went in.
        index = appendAudioFrameToPacket(mainBuffer, index, audioFrame, audioManger);

        int totalMediaPacketCount_ = 1;

        if (appendBackup) {
            for (int i = 0; i < audioManger.mediaInfo.provisioningInfoMedia.getRedundantMediaPacketCount(); i++) {
                int backupFrameSequence = SequenceUtils.previousSequence(audioFrame.sequenceNumber);
                // audioFrame is reassigned, so the next iteration steps back from this backup
                // frame rather than from the original one.
                audioFrame = (AudioFrame) audioManger.backupFrames.getFrame(backupFrameSequence);
                if (audioFrame == null) break;

                index = appendAudioFrameToPacket(mainBuffer, index, audioFrame, audioManger);
                totalMediaPacketCount_++;
            }
        }

        mainBuffer[totalMediaFrameIndex] = (byte) totalMediaPacketCount_;

        return index - offset;
    }

    /**
     * Writes one frame as a 2-byte length, flag byte, codec byte, 2-byte sequence, 2-byte rms,
     * 4-byte encoded timestamp and then len payload bytes, returning the index after it. The
     * length counts its own 2 bytes, so a 20-byte payload gives 32, which parseAudioPacket uses to
     * step to the next frame and parseAudioFrame reduces by 12 to get back 20.
     */
    private static int appendAudioFrameToPacket(byte[] mainBuffer, int offset, AudioFrame audioFrame, AudioTransmissionHandler audioTransmissionHandler) {
        int index = offset;
        int packetLenIdx = index;
        index = index + 2;

        // silence flag is the highest bit
        byte flagSilence = (byte) (audioFrame.silence ? 0x80 : 0x00);

        mainBuffer[index++] = flagSilence;

        // Only the low byte of the codec value is sent; CallConstants.AudioCodecs.getCodec maps it
        // back on receipt.
        mainBuffer[index++] = (byte) (audioFrame.codec.value() & 0x00FF);

        Functions.putInt2(mainBuffer, index, audioFrame.sequenceNumber);
        index = index + 2;

        Functions.putInt2(mainBuffer, index, audioFrame.rms);
        index = index + 2;

        // Encoded with the handler's timestampUtils; parseAudioFrame reverses it with
        // referenceDecode.
        Functions.putLong4(mainBuffer, index, audioTransmissionHandler.timestampUtils.referenceEncode(audioFrame.timestamp)); // here frame.timestamp shall be 4 byte long
        index = index + 4;

        System.arraycopy(audioFrame.data, 0, mainBuffer, index, audioFrame.len);
        index += audioFrame.len;

        Functions.putInt2(mainBuffer, packetLenIdx, index - packetLenIdx);

        return index;
    }

    /**
     * Parses one received packet of realLen bytes from offset. end is clamped to the buffer length
     * so an oversized realLen cannot drive reads past it, and anything shorter than the 4-byte
     * header is ignored. NACK packets go straight to handleRTCPNACKRequests, and types other than
     * audio and RTCP are dropped.
     */
    public static void parseAudioPacket(byte[] receivedBuffer, int offset, int realLen, AudioTransmissionHandler audioTransmissionHandler) {
        long currentTimeMillis = System.currentTimeMillis();
        int index = offset;
        int end = Math.min(receivedBuffer.length, offset + realLen);
        if (offset < 0 || end - offset < 4) return;

        // mediaID
        index = index + 2;

        byte packetType = receivedBuffer[index++];

        int totalFrameCount = ((receivedBuffer[index++]) & 0x00FF); // total frame count
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
            Timber.i("audioFrameCount: %s, packetType %s, offset: %s, len: %s",
                    totalFrameCount, packetType, offset, realLen);
        }

        if (packetType == PACKET_TYPE_RTCP) {
            // parseRTCPNACKRequests reads 15 bytes from index.
            if (end - index < 15) return;
            ArrayList<RTCPFrame> requests = parseRTCPNACKRequests(receivedBuffer, index);

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.e("NACK_REQUEST Got rtcp nack packet %s", requests);
            }
            audioTransmissionHandler.handleRTCPNACKRequests(requests);
            return;
        }

        if (packetType != PACKET_TYPE_AUDIO) return;

        ArrayList<AudioFrame> audioFrames = new ArrayList<>();  // several audio frames can be in one packet

        int audioFrameLength;
        AudioFrame audioFrame;
        for (int i = 0; i < totalFrameCount; i++) {
            // Stops at the first frame whose length prefix is cut off, shorter than the 12-byte
            // header or longer than the bytes left, so a damaged packet still yields the frames
            // before it; totalFrameCount is only an upper bound.
            if (end - index < 2) break;
            audioFrameLength = Functions.getInt2(receivedBuffer, index);
            if (audioFrameLength < AUDIO_FRAME_HEADER_LENGTH || audioFrameLength > end - index) break;

            audioFrame = parseAudioFrame(receivedBuffer, index + 2, audioFrameLength, audioTransmissionHandler);

            // Advances by the whole frame length, which already includes its own 2-byte prefix.
            index = index + audioFrameLength;

            audioFrames.add(audioFrame);
        }

        if (totalFrameCount == 1) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.w("NACK_REQUEST most probably this is a nack packet %s", audioFrames);
            }
        }

        // Ascending sequence order, so frames reach the play queue oldest first, with redundant
        // older copies ahead of the current frame.
        Collections.sort(audioFrames, (o1, o2) -> o1.sequenceNumber - o2.sequenceNumber);

        for (AudioFrame frame : audioFrames) {
            if (frame == null) continue;

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.i("going to insert seq: %s", frame.sequenceNumber);
            }

            // Sequences already held in frameToBePlayed go back to the pool, which discards
            // redundant copies of frames that came in an earlier packet.
            if (!audioTransmissionHandler.frameToBePlayed.isUniqueSequence(frame.sequenceNumber)) {
                AudioFrame.free(frame);
                continue;
            }

            // The first frame ever received seeds lastPlayedSequence before the lateness check
            // below.
            if (audioTransmissionHandler.lastPlayedSequence == -1) {
                audioTransmissionHandler.lastPlayedSequence = frame.sequenceNumber;
            }
            /*
                drop frames older than the last played sequence when they are close to it;
                they arrived too late to be played
            */
            if (SequenceUtils.latestSequence(audioTransmissionHandler.lastPlayedSequence, frame.sequenceNumber) != frame.sequenceNumber
                    && Math.abs(SequenceUtils.distance(audioTransmissionHandler.lastPlayedSequence, frame.sequenceNumber)) < 50) {
                AudioFrame.free(frame);
                continue;
            }
            // Frames reaching here are newer than lastPlayedSequence or at least 50 sequences away
            // from it; an exception while enqueuing is logged and the loop moves on to the next
            // frame.
            try {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.d("adding data to player queue %s and lastPlayedSequence %s",
                            frame.sequenceNumber, audioTransmissionHandler.lastPlayedSequence);
                }
                audioTransmissionHandler.frameToBePlayed.enqueue(frame);


                // Counts only frames that were enqueued, not duplicates or late ones.
                audioTransmissionHandler.mediaInfo.iMediaDataRecv.receivedPacketCount.incrementAndGet();
            } catch (Exception e) {
                Timber.w(e);
            }
        }

        // Stamped with the time taken on entry for every audio packet, including ones whose frames
        // were all dropped; RTCP and other types returned earlier and leave it untouched.
        audioTransmissionHandler.setLastAudioPacketReceivedTime(currentTimeMillis);
    }

    /**
     * Reads one frame starting just after its length prefix into a pooled AudioFrame; the caller
     * has already ensured audioFrameLength is at least 12 and fits in the buffer, so the data
     * length is never negative.
     */
    private static AudioFrame parseAudioFrame(byte[] receivedBuffer, int offset, int audioFrameLength, AudioTransmissionHandler audioTransmissionHandler) {
        int index = offset;
        int audioFrameDataLength = audioFrameLength - AUDIO_FRAME_HEADER_LENGTH; //frame header length is 12 -> 2 bytes for length, 1 byte for silence flag, 1 byte for codec name, 2 bytes for seq, 2 bytes for rmsVal, 4 bytes for timestamp
        AudioFrame audioFrame = AudioFrame.getNewFrame(audioFrameDataLength);

        // Only the top bit of the flag byte is read, matching the 0x80 written by
        // appendAudioFrameToPacket.
        audioFrame.silence = ((receivedBuffer[index++] & 0x80) > 0);
        audioFrame.codec = CallConstants.AudioCodecs.getCodec(receivedBuffer[index++]);
        audioFrame.sequenceNumber = Functions.getInt2(receivedBuffer, index);
        index = index + 2;

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
            Timber.i("audioFrame.sequenceNumber: %s, audioFrameDataLength: %s",
                    audioFrame.sequenceNumber, audioFrameDataLength);
        }

        audioFrame.rms = Functions.getInt2(receivedBuffer, index);
        index = index + 2;

        audioFrame.timestamp = audioTransmissionHandler.timestampUtils.referenceDecode(Functions.getLong4(receivedBuffer, index));
        index = index + 4;

        audioFrame.copy(receivedBuffer, index, audioFrameDataLength);

        // A payload of 0 to 9 bytes is marked silent even if the sender did not flag it.
        if (!audioFrame.silence) audioFrame.silence = audioFrame.len < 10;

        return audioFrame;
    }

    /**
     * Builds a 19-byte NACK packet: the 4-byte header with frame count 1, then 0x81, a 2-byte
     * length, source and receiver IDs, a 4-byte timestamp and the lost start and end sequences.
     * The length written at lengthIndex is 15, counted from the 0x81 byte to the end, which is
     * exactly the span parseRTCPNACKRequests reads.
     */
    public static int buildRTCPPacketForSingleNACK(byte[] mainBuffer, int offset, RTCPFrame rtcpFrame) {
        int index = offset;

        int mediaId = Configurations.getInstance().getMediaID();
        Functions.putInt2(mainBuffer, index, mediaId);
        index = index + 2;

        mainBuffer[index++] = PACKET_TYPE_RTCP;
        mainBuffer[index++] = 1; // frame count

        int payloadStartIndex = index;
        mainBuffer[index++] = (byte) 0x81;

        int lengthIndex = index;
        index = index + 2;

        Functions.putInt2(mainBuffer, index, rtcpFrame.sourceIdentifier);
        index = index + 2;

        Functions.putInt2(mainBuffer, index, rtcpFrame.receiverIdentifier);
        index = index + 2;

        Functions.putLong4(mainBuffer, index, rtcpFrame.timestamp);
        index = index + 4;

        Functions.putInt2(mainBuffer, index, rtcpFrame.lostPacketStartSeq);
        index = index + 2;

        Functions.putInt2(mainBuffer, index, rtcpFrame.lostPacketEndSeq);
        index = index + 2;

        Functions.putInt2(mainBuffer, lengthIndex, index - payloadStartIndex);

        return index - offset;
    }

    /**
     * Reads a single lost range. The caller must ensure 15 bytes are available from offset.
     */
    static ArrayList<RTCPFrame> parseRTCPNACKRequests(byte[] receivedBuffer, int offset) {
        int index = offset;
        ArrayList<RTCPFrame> requestList = new ArrayList<>();

        index = index + 7; // skip the fields before the timestamp: 0x81, length, source, receiver

        long timestamp = Functions.getLong4(receivedBuffer, index);
        index = index + 4;

        int lostPacketStartSeq = Functions.getInt2(receivedBuffer, index);
        index = index + 2;

        int lostPacketEndSeq = Functions.getInt2(receivedBuffer, index);
        index = index + 2;

        // Source and receiver IDs are skipped, so the frame carries only the timestamp and lost
        // range, and the list always holds exactly one entry.
        RTCPFrame rtcpFrame = new RTCPFrame(lostPacketStartSeq, lostPacketEndSeq);
        rtcpFrame.timestamp = timestamp;
        requestList.add(rtcpFrame);

        return requestList;
    }
}
