package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.media.controller.AudioTransmissionHandler;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioPacketFactory;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThread;
import com.elvalio.itelmobiledialer.network.CallNetworkUsageManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receiving half of one call's audio. A ReceiverThread reads the call's media socket from construction on and
 * hands every datagram to processMediaData, which drops the provisioned RTP header, undoes the sender's XOR,
 * parses the audio packet into the call's jitter buffer (or answers a NACK) and wakes the shared player.
 */
public class MediaDataRecv {

    public MediaInfo mediaInfo;
    /** Frames put into the jitter buffer. */
    public final AtomicInteger receivedPacketCount = new AtomicInteger(0);

    private final SIPProvider sipProvider;
    private final ReceiverThread receiverThread;
    private volatile boolean natMediaEnabled = false;
    private volatile boolean playerStarted = false;

    public MediaDataRecv(SIPProvider sipProvider, MediaInfo mediaInfo) {
        this.sipProvider = sipProvider;
        this.mediaInfo = mediaInfo;
        receiverThread = new ReceiverThread(sipProvider, null, this, mediaInfo.mediaSocket);
        receiverThread.setDaemon(true);
        receiverThread.start();
        receiverThread.resumeReceiving(mediaInfo.mediaSocket);
    }

    /** Media also comes through the incoming (NAT) media addresses, which the sender keeps open. */
    public void setNATMediaEnble(boolean enable) {
        natMediaEnabled = enable;
    }

    public boolean isNATMediaEnabled() {
        return natMediaEnabled;
    }

    public void pause() {
        receiverThread.pauseReceiving();
        if (playerStarted) MediaDataPlayer.getMediaPlayer(sipProvider).pausePlayer();
        playerStarted = false;
    }

    public void release() {
        receiverThread.closeReceiver();
    }

    public void processMediaData(DatagramPacket packet) {
        AudioTransmissionHandler handler = mediaInfo.audioTransmissionHandler;
        if (handler == null) return;
        int header = mediaInfo.provisioningInfoMedia.getRtpHeaderLength();
        byte[] data = packet.getData();
        int offset = packet.getOffset();
        int length = packet.getLength();
        if (length <= header) return;
        if (natMediaEnabled) mediaInfo.incomingChannelAlreadyCreated(packet.getSocketAddress());
        if (mediaInfo.provisioningInfoMedia.getUseXorRTP() == 1 && header > 0) {
            for (int i = header; i < length; i++) data[offset + i] ^= data[offset + (i - header) % header];
        }
        mediaInfo.receivedDataCount.incrementAndGet();
        CallNetworkUsageManager.getInstance().addReceiveDataLen(length, mediaInfo.callParameters.inviteCallIDStr.toString(),
                packet.getAddress() instanceof Inet6Address);
        AudioPacketFactory.parseAudioPacket(data, offset + header, length - header, handler);

        if (!playerStarted && !handler.frameToBePlayed.isEmpty()) {
            playerStarted = true;
            Timber.i("first audio of call %s: starting the player", mediaInfo.callParameters.inviteCallIDStr);
            MediaDataPlayer.getMediaPlayer(sipProvider).initPlayer(mediaInfo.callParameters.inviteCallIDStr.toString());
        }
    }
}
