package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioManager;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.codec.g729.G729Encoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSEncoder;
import com.elvalio.itelmobiledialer.media.controller.AudioTransmissionHandler;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.controller.audio.SequenceUtils;
import com.elvalio.itelmobiledialer.network.CallNetworkUsageManager;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioSampleRate;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetSocketAddress;

/**
 * Sending half of one call's audio. The thread, once started, reads 10 ms of microphone audio at a time
 * (MediaDataRecord), encodes framePerPacket of them by the call's payload type into one AudioFrame, hands it to
 * the call's AudioTransmissionHandler (backup for NACK answers, redundant older frames) and sends the packet
 * built there: the provisioned RTP header, the audio packet, with useXorRTP the payload XORed with the header
 * bytes, then dialerMin..MaxRandomLength random bytes the receiver ignores. While muted the frames carry
 * encoded silence; while sendRBTFlag or the hold flag is set they carry the ringback or hold tone.
 */
public class MediaDataSend extends Thread {

    /** Set by the call screen; every call's sender then encodes silence. */
    public static volatile boolean muteFlag = false;
    /** 10 ms frames in one packet, the last value any call's sender chose. */
    public static volatile int framePerPacket = 1;

    /** Sequence number of the last frame sent. */
    public volatile int seqNo = 0;

    private final SIPProvider sipProvider;
    private final MediaInfo mediaInfo;
    private volatile boolean running = true;
    private volatile boolean paused = false;

    private final byte[] sendBuffer = new byte[1600];
    private final DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length);

    private final short[] g711Frame = new short[80];
    private OPUSEncoder opusEncoder;
    private G729Encoder g729Encoder;
    private FileDataLoader rbtLoader;
    private FileDataLoader holdLoader;
    private FileDataLoader sendToneLoader;
    private FileDataLoader sendHoldLoader;

    public MediaDataSend(SIPProvider sipProvider, MediaInfo mediaInfo) {
        super("MediaDataSend");
        this.sipProvider = sipProvider;
        this.mediaInfo = mediaInfo;
    }

    /** Stops sending; the thread ends at its next frame. */
    public void pause() {
        paused = true;
    }

    public void release() {
        running = false;
        interrupt();
        if (!isAlive()) closeLoaders();
    }

    /** The remote's media address changed (re-INVITE, 200 OK): later packets go there. */
    public void updateMediaAddress(InetSocketAddress address) {
        if (address == null) return;
        mediaInfo.mediaAddress = address;
        sendPacket.setSocketAddress(address);
        Timber.i("media address now %s", address);
    }

    /** Writes the provisioned RTP header at data[0...]; returns where the audio packet starts. */
    public int initializeIndexAndData(byte[] data) {
        ByteArray header = mediaInfo.provisioningInfoMedia.getRTPHeader();
        int length = mediaInfo.provisioningInfoMedia.getRtpHeaderLength();
        for (int i = 0; i < length; i++) data[i] = (byte) header.charAt(i);
        return length;
    }

    /**
     * Finishes the packet whose audio part is data[index, index + length) and sends it to packet's address on
     * the call's transport. seq is the frame's sequence number (logged).
     */
    public void applyBSEncodingAndSendData(byte[] data, int index, int length, long now, DatagramPacket packet, DatagramSocket socket, int seq) {
        int end = index + length;
        if (mediaInfo.provisioningInfoMedia.getUseXorRTP() == 1 && index > 0) {
            for (int i = index; i < end; i++) data[i] ^= data[(i - index) % index];
        }
        int min = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength();
        int max = mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength();
        int random = max > min ? min + (int) (Functions.random() % (max - min)) : min;
        random = Math.max(0, Math.min(random, data.length - end));
        for (int i = 0; i < random; i++) data[end + i] = (byte) Functions.random();
        end += random;
        packet.setData(data, 0, end);
        try {
            if (socket != null) socket.send(packet);
            mediaInfo.sentDataCount.incrementAndGet();
            CallNetworkUsageManager.getInstance().addSendDataLen(end, callId(), packet.getAddress() instanceof Inet6Address);
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                Timber.d("sent %s bytes seq %s to %s at %s", end, seq, packet.getSocketAddress(), now);
        } catch (Exception e) {
            Timber.w(e, "media send");
        } finally {
            packet.setData(data);
        }
    }

    /** Ringback for the local player: length samples at the call's rate into buffer[offset...]. */
    public int getRBTData(short[] buffer, int offset, int length) {
        rbtLoader = loader(rbtLoader, FileDataLoader.FileType.RBT);
        if (rbtLoader == null) return 0;
        return rbtLoader.read(buffer, offset, length);
    }

    /** Hold tone for the local player: length samples at the call's rate into buffer[offset...]. */
    public int getHoldData(short[] buffer, int offset, int length) {
        holdLoader = loader(holdLoader, FileDataLoader.FileType.HOLD);
        if (holdLoader == null) return 0;
        return holdLoader.read(buffer, offset, length);
    }

    private FileDataLoader loader(FileDataLoader loader, FileDataLoader.FileType type) {
        if (loader != null) return loader;
        try {
            return new FileDataLoader(sipProvider.getContext(), type, mediaInfo.sampleRate);
        } catch (Exception e) {
            Timber.w(e, "no %s tone", type);
            return null;
        }
    }

    private void closeLoaders() {
        for (FileDataLoader l : new FileDataLoader[]{rbtLoader, holdLoader, sendToneLoader, sendHoldLoader})
            if (l != null) l.close();
    }

    private String callId() {
        return mediaInfo.callParameters.inviteCallIDStr.toString();
    }

    private AudioSampleRate callRate() {
        return mediaInfo.audioPayloadType == AudioCodecs.CODEC_OPUS.value() ? mediaInfo.sampleRate : AudioSampleRate.SAMPLE_RATE_8000;
    }

    private int framesPerPacket() {
        int frames = mediaInfo.provisioningInfoMedia.getOutgoingFramePerPacket();
        if (mediaInfo.audioPayloadType == AudioCodecs.CODEC_OPUS.value()) {
            int opus = SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket();
            return mediaInfo.getOpusFramePerPacket(opus > 0 ? opus : frames);
        }
        return Math.max(1, Math.min(frames, 10));
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioManager am = (AudioManager) sipProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am.getMode() != AudioManager.MODE_IN_COMMUNICATION) am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        MediaDataRecord recorder = MediaDataRecord.getMediaRecorder(sipProvider);
        AudioSampleRate rate = callRate();
        recorder.setSampleRate(rate);
        framePerPacket = framesPerPacket();
        int frameSamples = rate.sampleSize();
        short[] pcm = new short[frameSamples * framePerPacket + 960];
        byte[] encoded = new byte[1200];
        int payloadType = -1;
        int filled = 0;
        long nextKeepAlive = 0;

        while (running && !paused) {
            try {
                AudioTransmissionHandler handler = mediaInfo.audioTransmissionHandler;
                if (handler == null || mediaInfo.mediaSocket == null) {
                    sleep(10);
                    continue;
                }
                if (payloadType != mediaInfo.audioPayloadType || rate != callRate()) {
                    payloadType = mediaInfo.audioPayloadType;
                    rate = callRate();
                    recorder.setSampleRate(rate);
                    frameSamples = rate.sampleSize();
                    framePerPacket = framesPerPacket();
                    pcm = new short[frameSamples * framePerPacket + 960];
                    filled = 0;
                    openEncoder(payloadType, rate);
                }
                int read = recorder.read(pcm, filled, frameSamples);
                if (read <= 0) continue;
                filled += read;
                if (filled < frameSamples * framePerPacket) continue;
                int samples = frameSamples * framePerPacket;
                fillToneOrSilence(pcm, samples);

                int len = encode(payloadType, pcm, samples, encoded);
                // keep what was read beyond the packet for the next one
                System.arraycopy(pcm, samples, pcm, 0, filled - samples);
                filled -= samples;
                if (len < 0) continue;

                AudioFrame frame = AudioFrame.getNewFrame(Math.max(len, 1));
                frame.copy(encoded, 0, len);
                frame.codec = AudioCodecs.getCodec(payloadType);
                seqNo = SequenceUtils.nextSequence(seqNo);
                handler.setFrameFields(frame, seqNo);
                handler.savePacketToSenderBuffer(frame);
                int index = initializeIndexAndData(sendBuffer);
                int packetLength = handler.getAudioPacketToBeSent(sendBuffer, index);
                sendPacket.setSocketAddress(mediaInfo.mediaAddress);
                applyBSEncodingAndSendData(sendBuffer, index, packetLength, System.currentTimeMillis(), sendPacket, mediaInfo.mediaSocket, seqNo);

                if (mediaInfo.iMediaDataRecv != null && mediaInfo.iMediaDataRecv.isNATMediaEnabled()
                        && System.currentTimeMillis() >= nextKeepAlive) {
                    mediaInfo.sendKeepAlivePacketToMedia();
                    nextKeepAlive = System.currentTimeMillis() + 1000;
                }
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                Timber.w(e, "media send loop");
            }
        }
        recorder.stopRecorder();
        if (opusEncoder != null) opusEncoder.close();
        if (g729Encoder != null) g729Encoder.close();
        closeLoaders();
        Timber.i("MediaDataSend ended, last seq %s", seqNo);
    }

    /** Mute: silence; ringback or hold tone in place of the microphone while those flags are set. */
    private void fillToneOrSilence(short[] pcm, int samples) {
        if (mediaInfo.sendRBTFlag) {
            sendToneLoader = loader(sendToneLoader, FileDataLoader.FileType.RBT);
            if (sendToneLoader != null) sendToneLoader.read(pcm, 0, samples);
        } else if (mediaInfo.getSendHoldFlag()) {
            sendHoldLoader = loader(sendHoldLoader, FileDataLoader.FileType.HOLD);
            if (sendHoldLoader != null) sendHoldLoader.read(pcm, 0, samples);
        } else if (muteFlag) {
            java.util.Arrays.fill(pcm, 0, samples, (short) 0);
        }
    }

    private void openEncoder(int payloadType, AudioSampleRate rate) {
        if (payloadType == AudioCodecs.CODEC_OPUS.value()) {
            if (opusEncoder != null) opusEncoder.close();
            opusEncoder = new OPUSEncoder(rate.value(), mediaInfo.audioParameters.getBitRate());
        } else if (payloadType == AudioCodecs.CODEC_G729.value()) {
            if (g729Encoder == null)
                g729Encoder = new G729Encoder(mediaInfo.isRemoteAudioSupportG729AB && mediaInfo.provisioningInfoMedia.getVadSetting() == 1);
        }
    }

    /** Encodes samples (framePerPacket 10 ms frames) into out; returns the bytes, or -1 when nothing is to be sent. */
    private int encode(int payloadType, short[] pcm, int samples, byte[] out) {
        if (payloadType == AudioCodecs.CODEC_OPUS.value()) {
            int len = opusEncoder.encode(pcm, 0, samples, out, 0);
            return len > 0 ? len : -1;
        }
        int len = 0;
        for (int off = 0; off + 80 <= samples; off += 80) {
            if (payloadType == AudioCodecs.CODEC_G711_ULAW.value() || payloadType == AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {
                System.arraycopy(pcm, off, g711Frame, 0, 80);
                len += ULaw.getInstance().encode(g711Frame, len, out, 80);
            } else if (payloadType == AudioCodecs.CODEC_G711_ALAW.value() || payloadType == AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {
                System.arraycopy(pcm, off, g711Frame, 0, 80);
                len += ALaw.getInstance().encode(g711Frame, len, out, 80);
            } else {
                len += g729Encoder.encode(pcm, off, out, len);
            }
        }
        return len;
    }
}
