/*
 * Moves audio frames between the encoder side, the network and the playback queue, and handles
 * NACK retransmission in both directions. Outgoing frames enter through savePacketToSenderBuffer,
 * which keeps a clone in backupFrames and queues the original. getAudioPacketToBeSent blocks on
 * that queue, builds the packet and frees the frame. When the peer asks for lost frames,
 * handleRTCPNACKRequests finds them in backupFrames and resends them through prepareRtpPacket. On
 * the receive side, waitForRetransmission finds gaps in frameToBePlayed, sends NACKs, records when
 * they went out in nackSendTimeMap, and tells the player whether to hold for the next frame.
 */
package com.elvalio.itelmobiledialer.media.controller;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.codec.g729.G729Decoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSDecoder;
import com.elvalio.itelmobiledialer.media.controller.Utils.TimestampUtils;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioPacketFactory;
import com.elvalio.itelmobiledialer.media.controller.audio.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.communication.RTCPFrame;
import com.elvalio.itelmobiledialer.media.controller.datastructure.LinkedPriorityQueue;
import com.elvalio.itelmobiledialer.media.controller.datastructure.MaxSizeHashMap;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.media.util.G711Appendix_I_PLC;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTransmissionHandler {
    public final LinkedBlockingQueue<AudioFrame> frameTobeSent;
    /**
     * Clones of already queued frames, looked up by sequence number when the peer sends a NACK.
     */
    public final LinkedPriorityQueue backupFrames;
    public final Object retransmissionLock;
    public final MediaInfo mediaInfo;
    public final TimestampUtils timestampUtils;
    public int firstBackupPacketSeq = 1;
    public LinkedPriorityQueue frameToBePlayed;
    /**
     * NACKs are built in rtcpData and sent through rtcpPacket, while resent audio uses
     * rtcpResponseData and rtcpResponsePacket, so the two kinds of packet never share a buffer.
     */
    private final byte rtcpData[];
    private byte rtcpResponseData[];
    private final DatagramPacket rtcpPacket;
    private final DatagramPacket rtcpResponsePacket;
    /**
     * Scratch list that getMissingRange fills; it is cleared after each batch of NACKs.
     */
    private final ArrayList<LossPacketRange> missingList;
    /**
     * Sequence number mapped to the time its NACK was sent, bounded at MAX_QUEUE_SIZE + 20 = 50
     * entries.
     */
    private final MaxSizeHashMap<Integer, Long> nackSendTimeMap;
    /**
     * Starts at -1 and is fed back to getMissingRange, which returns the point the next gap scan
     * resumes from.
     */
    public int lastNackSeqNum;
    private long lastAudioPacketReceivedTime = -1;
    public int lastPlayedSequence = -1;
    public ULaw ulDecoder;
    public ALaw alDecoder;
    public OPUSDecoder opusDecoder;
    public G711Appendix_I_PLC plcModule;
    public G729Decoder g729Decoder;

    public AudioTransmissionHandler(MediaInfo mediaInfo) {
        backupFrames = new LinkedPriorityQueue(50, 1);
        retransmissionLock = new Object();
        frameTobeSent = new LinkedBlockingQueue<>();
        this.timestampUtils = new TimestampUtils(System.currentTimeMillis());
        this.mediaInfo = mediaInfo;
        int jitter_len = mediaInfo.provisioningInfoMedia.getJitterBufferLength();
        // A provisioned jitter length of 0 or 1 is raised to 2 before the playback queue is
        // created.
        if (jitter_len < 2) {
            jitter_len = 2;
        }
        frameToBePlayed = new LinkedPriorityQueue(Configurations.MAX_QUEUE_SIZE, jitter_len);
        rtcpData = new byte[1200];
        rtcpResponseData = new byte[1600];
        rtcpPacket = new DatagramPacket(rtcpData, rtcpData.length);
        rtcpResponsePacket = new DatagramPacket(rtcpResponseData, rtcpResponseData.length);
        missingList = new ArrayList<>();
        nackSendTimeMap = new MaxSizeHashMap<>(Configurations.MAX_QUEUE_SIZE + 20);
        lastNackSeqNum = -1;
        g729Decoder = new G729Decoder();
        opusDecoder = new OPUSDecoder(SIPProvider.getConfiguaration().getOpusSampleRate(), 10);
        ulDecoder = ULaw.getInstance();
        alDecoder = ALaw.getInstance();
        plcModule = new G711Appendix_I_PLC();

    }

    public void restartOpusDecoderWithNewSampleRate(int newSampleRate) {
        opusDecoder = new OPUSDecoder(newSampleRate, 10);
    }

    /**
     * Closes the old decoder before replacing it; if close throws, the error is logged and the new
     * decoder is still created.
     */
    public void reInitializeOpusDecoder(int newSampleRate) {
        try {
            if (opusDecoder != null) opusDecoder.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        opusDecoder = new OPUSDecoder(newSampleRate, 10);
    }

    /**
     * Mutates and returns the same frame: it stamps the current time, converts the raw bytes to
     * samples, runs silence detection over the converted sample count, and sets the sequence
     * number.
     */
    public AudioFrame setFrameFields(AudioFrame frame, int seq) {
        frame.timestamp = System.currentTimeMillis();

        short[] ret_shorts = new short[2048];

        int ret = Functions.convertByteToShort(frame.data, 0, frame.len, ret_shorts, 0);

        frame.silence = DTHVAD.isSilence(ret_shorts, 0, ret, frame);
        frame.sequenceNumber = seq;

        return frame;
    }

    public void savePacketToSenderBuffer(AudioFrame audioFrame) {
        // A clone is stored because the original is released by AudioFrame.free in
        // getAudioPacketToBeSent once it has been sent.
        AudioFrame temp = audioFrame.cloneFrame();
        backupFrames.enqueue(temp);
        frameTobeSent.offer(audioFrame);
    }

    public int getAudioPacketToBeSent(byte[] buf, int bufoffset) throws InterruptedException {
        // Blocks until a frame is queued; an interrupt propagates so the sending thread can stop.
        AudioFrame frame = frameTobeSent.take();
        int len = AudioPacketFactory.buildAudioPacket(buf, bufoffset, frame, true, this);
        AudioFrame.free(frame);
        return len;
    }

    public void sendAudioRTCPNack(final int startNack, final int endNack) {
        try {

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog())
                Timber.w("NACK_REQUESTGoing to send NACK from %s to %s for %s packets", startNack, endNack, endNack - startNack + 1);
            // The index returned here is where the NACK body starts in rtcpData.
            int newIndex = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpData);
            int packetSize = getAudioRTCPNackToBeSent(rtcpData, newIndex, startNack, endNack);
            rtcpPacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpData, newIndex, packetSize, System.currentTimeMillis(), rtcpPacket, mediaInfo.mediaSocket, mediaInfo.iMediaDataSend.seqNo);
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    public int getAudioRTCPNackToBeSent(byte[] data, int index, final int missingStartSeq, final int missingEndSeq) {
        RTCPFrame frame = new RTCPFrame(missingStartSeq, missingEndSeq);
        return AudioPacketFactory.buildRTCPPacketForSingleNACK(data, index, frame);
    }

    public void setLastAudioPacketReceivedTime(long lastAudioPacketReceivedTime) {
        this.lastAudioPacketReceivedTime = lastAudioPacketReceivedTime;
    }

    public long getLastAudioPacketReceivedTime() {
        return lastAudioPacketReceivedTime;
    }

    /**
     * Returns false at once when the redundant media packet count is 0 or less. Otherwise it NACKs
     * new gaps and reports whether the frame after playedSeq is still worth waiting for. For
     * example, with playedSeq 10, a NACK for 11 sent at 1000 ms, the time now 1080 ms and a 100 ms
     * timeout, it returns true; at 1120 ms it returns false.
     */
    public boolean waitForRetransmission(int playedSeq) {
        if (this.mediaInfo.provisioningInfoMedia.getRedundantMediaPacketCount() <= 0)
            return false;

        lastNackSeqNum = frameToBePlayed.getMissingRange(lastNackSeqNum, missingList, 2);
        if (missingList.size() > 0) {
            for (LossPacketRange lossPacketRange : missingList) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.w("NACK_REQUEST going to send NACK for %s to %s for %s packets", lossPacketRange.startSequenceNumber, lossPacketRange.endSequenceNumber, lossPacketRange.endSequenceNumber - lossPacketRange.startSequenceNumber + 1);
                }
                long currentTimeMillis = System.currentTimeMillis();
                lossPacketRange.mediaID = -1;

                sendAudioRTCPNack(lossPacketRange.startSequenceNumber, lossPacketRange.endSequenceNumber);
                int startSequenceNumber = lossPacketRange.startSequenceNumber;
                // Steps with nextSequence and stops at the successor of the end, so the range
                // includes the end and a range that wraps past the sequence limit still ends.
                while (startSequenceNumber != SequenceUtils.nextSequence(lossPacketRange.endSequenceNumber)) {
                    nackSendTimeMap.put(startSequenceNumber, currentTimeMillis);
                    startSequenceNumber = SequenceUtils.nextSequence(startSequenceNumber);
                }
            }
            missingList.clear();
        }
        int seq = SequenceUtils.nextSequence(playedSeq);
        // No NACK was recorded for the next expected frame, so there is nothing to wait for.
        Long nackStartTime = nackSendTimeMap.get(seq);
        if (nackStartTime == null)
            return false;
        AudioFrame frame = (AudioFrame) frameToBePlayed.getFirstElement();
        // If the head of the queue is already at or before the expected sequence, that frame has
        // arrived and no wait is needed.
        if (frame != null && (SequenceUtils.compareMin(frame.sequenceNumber, seq)) <= 0)
            return false;
        long waitTime = System.currentTimeMillis() - nackStartTime;

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
            Timber.w("NACK_REQUEST Going to wait : as wait time: %s for %s & queueSize: %s & jitter: %s", waitTime, playedSeq, frameToBePlayed.getSize(), frameToBePlayed.getJitter());
        }
        return waitTime < SIPProvider.getConfiguaration().getRtcpNackTimeout();
    }

    /**
     * Resends every stored frame in each requested range, skipping sequence numbers no longer in
     * backupFrames.
     */
    public void handleRTCPNACKRequests(final ArrayList<RTCPFrame> rtcpFrameList) {
        for (RTCPFrame rtcpFrame : rtcpFrameList) {
            int dist = SequenceUtils.distance(rtcpFrame.lostPacketStartSeq, rtcpFrame.lostPacketEndSeq);
            // A range that runs backwards or spans more than 50, such as 100 to 160, is logged,
            // and the method returns, so the rest of the list is not processed either.
            if (dist < 0 || dist > 50) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.w("NACK_REQUEST Invalid retransmission request from media startSequence: %s endSequence: %s", rtcpFrame.lostPacketStartSeq, rtcpFrame.lostPacketEndSeq);
                }
                return;
            }


            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.i("NACK_REQUEST Audio frame retransmitting. backup size: %s", backupFrames.getSize());
            }

            int tempSeq = rtcpFrame.lostPacketStartSeq;
            while (tempSeq != SequenceUtils.nextSequence(rtcpFrame.lostPacketEndSeq)) {
                AudioFrame tempFrame = (AudioFrame) backupFrames.getFrame(tempSeq);

                if (tempFrame == null) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                        Timber.i("NACK_REQUEST Sequence number: %s not found in backup.", tempSeq);
                    }
                    tempSeq = SequenceUtils.nextSequence(tempSeq);
                    continue;
                }
                // A clone is sent, which leaves the stored frame in backupFrames for any later
                // request.
                AudioFrame cloneFrame = tempFrame.cloneFrame();
                prepareRtpPacket(cloneFrame);
                tempSeq = SequenceUtils.nextSequence(tempSeq);
            }

        }
    }


    public void prepareRtpPacket(AudioFrame audioFrame) {
        try {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.w("Going to send audio data from nack %s", audioFrame);
            }
            int newIndex = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpResponseData);
            // Built with false here, whereas the first send in getAudioPacketToBeSent passes true.
            int packetSize = AudioPacketFactory.buildAudioPacket(rtcpResponseData, newIndex, audioFrame, false, this);
            rtcpResponsePacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpResponseData, newIndex, packetSize, System.currentTimeMillis(), rtcpResponsePacket, mediaInfo.mediaSocket, mediaInfo.iMediaDataSend.seqNo);
        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
