/*
 * Keeps the per-call audio state for both directions. Outgoing frames are queued for a sender that
 * blocks on the queue, and a clone of each is kept in a backup queue so that a peer's NACK can be
 * answered by resending it. On the receive side, the playback queue is scanned for gaps. A NACK is
 * sent for each gap and its send time is recorded, so the player can hold a packet back until the
 * retransmission arrives or the NACK timeout passes. The codec decoder instances are held here for
 * DecodeHelper to use.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.codec.g729.G729;
import com.elvalio.itelmobiledialer.media.codec.g729_java.decoder.G729Decoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSDecoder;
import com.elvalio.itelmobiledialer.media.controller.Utils.TimestampUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.communication.RTCPFrame;
import com.elvalio.itelmobiledialer.media.controller.datastructure.LinkedPriorityQueue;
import com.elvalio.itelmobiledialer.media.controller.datastructure.MaxSizeHashMap;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class AudioTransmissionHandler {

    /**
     * Frames waiting for the sender thread; savePacketToSenderBuffer offers to it and
     * getAudioPacketToBeSent blocks on take.
     */
    public final LinkedBlockingQueue<AudioFrame> frameTobeSent;
    /**
     * Clones of sent frames, looked up by sequence number when a peer's NACK asks for a resend.
     */
    public final LinkedPriorityQueue backupFrames;
    public final Object retransmissionLock;                                   // RTCP retransmission lock
    public final MediaInfo mediaInfo;
    public final TimestampUtils timestampUtils;
    public int firstBackupPacketSeq = 1;
    public int lastPlayedSequence = -1;                                     //last played packet sequence number
    public LinkedPriorityQueue frameToBePlayed;
    private final byte[] rtcpData;                                            //byte array for sending RTCP packets
    private byte[] rtcpResponseData;                                            //byte array for sending RTCP response packets
    private final DatagramPacket rtcpPacket;                                  //datagram packet for sending RTCP packets
    private final DatagramPacket rtcpResponsePacket;                          //datagram packet for sending RTCP response packets
    private final ArrayList<LossPacketRange> missingList;                     //missing sequence ranges
    /**
     * Sequence number mapped to the System.currentTimeMillis() value at which a NACK covering it
     * was sent; waitForRetransmission reads it to measure how long it has waited.
     */
    private final MaxSizeHashMap<Integer, Long> nackSendTimeMap;              //time- when NACK was sent to the source
    /**
     * Passed into getMissingRange on each scan and replaced by its return value; starts at -1
     * before any NACK.
     */
    public int lastNackSeqNum;                                                //last sequence number for which NACK is sent
    private long lastAudioPacketReceivedTime = -1;

    public G729 g729Decoder;
    G729Decoder g729DecoderJava;
    public OPUSDecoder opusDecoder;
    public ULaw ulDecoder;
    public ALaw alDecoder;

    public AudioTransmissionHandler(MediaInfo mediaInfo) {
        backupFrames = new LinkedPriorityQueue(50, 1);
        retransmissionLock = new Object();
        frameTobeSent = new LinkedBlockingQueue<>();
        timestampUtils = new TimestampUtils(System.currentTimeMillis());
        this.mediaInfo = mediaInfo;

        // Clamps the provisioned jitter length to at least 2: a value of 0 or 1 becomes 2, while 5
        // stays 5.
        int jitterSize = mediaInfo.provisioningInfoMedia.getJitterBufferLength() < 2 ? 2 : mediaInfo.provisioningInfoMedia.getJitterBufferLength();
        frameToBePlayed = new LinkedPriorityQueue(75, jitterSize);

        // Each DatagramPacket wraps its own preallocated array, so every send refills the same
        // buffer instead of allocating a new one.
        rtcpData = new byte[1200];
        rtcpResponseData = new byte[1600];
        rtcpPacket = new DatagramPacket(rtcpData, rtcpData.length);
        rtcpResponsePacket = new DatagramPacket(rtcpResponseData, rtcpResponseData.length);
        missingList = new ArrayList<LossPacketRange>();
        nackSendTimeMap = new MaxSizeHashMap<Integer, Long>(50);

        //variable set for RTCP retransmission
        lastNackSeqNum = -1;
        g729Decoder = new G729(0);
        g729DecoderJava = new G729Decoder();
        opusDecoder = new OPUSDecoder(SIPProvider.getConfiguaration().getOpusSampleRate());
        ulDecoder = ULaw.getInstance();
        alDecoder = ALaw.getInstance();
    }

    /*keep info of packet -- both for sending and receiving packet as AudioFrame object*/
    public AudioFrame setFrameFields(AudioFrame frame, int sequenceNo) {
        frame.timestamp = System.currentTimeMillis();

        // A fresh 2048-sample scratch buffer is made on each call; convertByteToShort returns how
        // many samples it filled, and only that many are checked for silence.
        short processBuffer[] = new short[2048];
        int shortLen = Functions.convertByteToShort(frame.data, 0,
                frame.len, processBuffer, 0);
        frame.silence = DTHVAD.isSilence(processBuffer, 0, shortLen, frame);

        frame.sequenceNumber = sequenceNo;
        return frame;
    }

    //saving packets for sending purpose
    public void savePacketToSenderBuffer(AudioFrame frame) {
        // The original frame is freed after it is sent in getAudioPacketToBeSent, so the backup
        // must hold its own copy.
        AudioFrame cloned = frame.cloneFrame();
        backupFrames.enqueue(cloned);                                         //savePacketToSenderBuffer packets, needed for retransmission
        frameTobeSent.offer(frame);
    }

    //get the packet object from the Frame for sending purpose
    public int getAudioPacketToBeSent(final byte[] outBuffer, final int offset) throws InterruptedException {
        // take blocks until a frame is queued and throws InterruptedException if the sending
        // thread is interrupted while waiting.
        AudioFrame frame = this.frameTobeSent.take();
        int packetLength = AudioPacketFactory.buildAudioPacket(outBuffer, offset, frame, true, this);
        // The frame is released only after its bytes have been written into outBuffer.
        AudioFrame.free(frame);
        return packetLength;
    }

    //for sending RTCP packets
    public void sendAudioRTCPNack(int startSeq, int endSeq) {
        try {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.w("NACK_REQUEST" + "Going to send NACK from %s to %s for %s packets", startSeq, endSeq, (endSeq - startSeq + 1));
            }
            int index;
            // initializeIndexAndData returns the offset at which the NACK payload begins; the same
            // index and the built length are passed on to the send call.
            index = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpData);
            int packetLength = getAudioRTCPNackToBeSent(rtcpData, index, startSeq, endSeq);

            rtcpPacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpData, index, packetLength, System.currentTimeMillis(),
                    rtcpPacket, mediaInfo.mediaSocket);
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    //for sending NACK packet
    public int getAudioRTCPNackToBeSent(final byte[] outBuffer, final int offset, final int startSequence, final int endSequence) {
        RTCPFrame frame = new RTCPFrame(startSequence, endSequence);
        int packetLength = AudioPacketFactory.buildRTCPPacketForSingleNACK(outBuffer, offset, frame);
        return packetLength;
    }

    //for packet lost detection
    public void setLastAudioPacketReceivedTime(long time) {
        lastAudioPacketReceivedTime = time;
    }

    public long getLastAudioPacketReceivedTime() {
        return lastAudioPacketReceivedTime;
    }

    /**
     * Sends NACKs for missing packets and decides whether to wait for a retransmission
     * @return true if packet to be played/dequeued after some delay otherwise false
     */
    public boolean waitForRetransmission(int currSeq) {
        // With a redundant packet count of zero or less, no gap scan or NACK takes place and
        // playback never waits.
        if (mediaInfo.provisioningInfoMedia.getRedundantMediaPacketCount() <= 0) {
            return false;
        }
        //check in frameToBePlayed buffer for missing packets
        lastNackSeqNum = frameToBePlayed.getMissingRange(lastNackSeqNum, missingList, 2);
        if (missingList.size() > 0) {
            for (LossPacketRange missing : missingList) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.w("NACK_REQUEST" + " going to send NACK for %s to %s for %s packets", missing.startSequenceNumber, missing.endSequenceNumber, (missing.endSequenceNumber - missing.startSequenceNumber + 1));
                }
                long now = System.currentTimeMillis();
                missing.mediaID = -1;
                sendAudioRTCPNack(missing.startSequenceNumber, missing.endSequenceNumber);
                // The loop steps with nextSequence and stops at the value just past the end, so
                // ranges that cross a sequence wrap are covered. For example, the range 10..12
                // records 10, 11 and 12, all with the same time.
                for (int seq = missing.startSequenceNumber; seq != SequenceUtils.nextSequence(missing.endSequenceNumber); seq = SequenceUtils.nextSequence(seq)) {
                    nackSendTimeMap.put(seq, now);
                }
            }
            // Emptied so the shared list starts clean on the next call.
            missingList.clear();
        }

        // Only the packet right after currSeq matters here: if no NACK was recorded for it, there
        // is nothing to wait for.
        int nxtSeq = SequenceUtils.nextSequence(currSeq);
        Long retransRequestTime = nackSendTimeMap.get(nxtSeq);                              //get time when NACK of waited next packet is sent
        if (retransRequestTime == null) {
            return false;                                                                   //no need to wait: as no NACK was sent for this packet
        }

        AudioFrame firstFrame = (AudioFrame) frameToBePlayed.getFirstElement();
        // If the queue head is at or before the awaited sequence, there is data to play now, so
        // playback goes on.
        if (firstFrame != null && SequenceUtils.compareMin(firstFrame.sequenceNumber, nxtSeq) <= 0) {
            return false;                                                                   //no need to wait: as first element in the queue is smaller than the waiting packet
        }

        // For example, a NACK sent 40 ms ago with a 100 ms timeout returns true (keep waiting). At
        // 100 ms or later it returns false and playback skips ahead.
        long waitTime = System.currentTimeMillis() - retransRequestTime;                    //calculate wait time after sending NACK
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
            Timber.w("NACK_REQUEST" + "Going to wait : as wait time: %s for %s & queueSize: %s & jitter: %s", waitTime, currSeq, frameToBePlayed.getSize(), frameToBePlayed.getJitter());
        }
        return waitTime < SIPProvider.getConfiguaration().getRtcpNackTimeout();                        //let's wait for retransmission until the NACK timeout expires
    }

    public void handleRTCPNACKRequests(final ArrayList<RTCPFrame> mediaRequestedFrames) {
        for (RTCPFrame missingFrame : mediaRequestedFrames) {
            int diff = SequenceUtils.distance(missingFrame.lostPacketStartSeq, missingFrame.lostPacketEndSeq);
            // Ranges whose distance is negative or above 50 are rejected. This uses return rather
            // than continue, so any later ranges in the same list are dropped too.
            if (diff < 0 || diff > 50) {
                //MAX_BACKUP_PACKET_SIZE_CHECK
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.w("NACK_REQUEST" + "Invalid retransmission request from media startSequence: %s endSequence: %s", missingFrame.lostPacketStartSeq, missingFrame.lostPacketEndSeq);
                }
                return;
            }
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.i("NACK_REQUEST" + "Audio frame retransmitting. backup size: %s", backupFrames.getSize());
            }
            // Walks the requested range inclusively with wrap-aware stepping; sequences no longer
            // in the backup are logged and skipped.
            for (int currSeq = missingFrame.lostPacketStartSeq; currSeq != SequenceUtils.nextSequence(missingFrame.lostPacketEndSeq); currSeq = SequenceUtils.nextSequence(currSeq)) {

                AudioFrame frame = (AudioFrame) backupFrames.getFrame(currSeq);
                if (frame == null) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                        Timber.i("NACK_REQUEST" + "Sequence number: %s not found in backup.", currSeq);
                    }
                    continue;
                }

                // A clone is sent so that the backup copy stays intact for any repeated request.
                AudioFrame cloned = frame.cloneFrame();
                prepareRtpPacket(cloned);
            }
        }
    }

    /**
     * Builds the resent frame into the response buffer, passing false where the normal send path
     * passes true, then sends it to the call's media address; errors are logged and not rethrown.
     */
    public void prepareRtpPacket(final AudioFrame cloned) {
        try {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.w("Going to send audio data from nack %s", cloned);
            }

            int index;
            index = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpResponseData);

            int packetLength = AudioPacketFactory.buildAudioPacket(rtcpResponseData, index, cloned, false, this);

            rtcpResponsePacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpResponseData, index, packetLength, System.currentTimeMillis(), rtcpResponsePacket, mediaInfo.mediaSocket);
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }
}
