/*
 * Opens one java.net.Socket per incoming media address, runs a ReceiverThreadTCP on each, and
 * regularly writes a filler packet to every open socket. createReceiverAndSendDummyData connects
 * the sockets, starts the receivers, sets the initialized flag and sends the first batch.
 * sendDummyData repeats that at most once per 10000 ms. closeIncomingMedia tears everything down
 * and clears the flag so setup can run again. The filler packet is built here byte by byte in the
 * shared sData buffer: an optional header, then length, media id and padding-length fields, the
 * payload and random padding.
 */
package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTCP;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.logger.Timber;

import java.net.Socket;

public class IncomingMediaSocketManagerTCP {

    private final static String TAG = "IncomingMediaSocketMTCP";

    SIPProvider sipProvider;
    MediaInfo mediaInfo;

    /**
     * One socket per entry of sipProvider.incomingMediaAddress, matched by index; null before
     * setup and after closing.
     */
    Socket incomingMediaSocketAddress[];

    /**
     * Receiver reading the socket at the same index.
     */
    ReceiverThreadTCP incomingMediaReceiver[];
    /**
     * Guards setup: true from the end of createReceiverAndSendDummyData until closeIncomingMedia.
     */
    boolean isIncomingMediaInitialized = false;
    /**
     * Time of the last filler batch; 0 makes the next send pass the throttle.
     */
    long lastDummypacketSentTime;


    public IncomingMediaSocketManagerTCP(SIPProvider sProvider, MediaInfo mediaInfo) {
        sipProvider = sProvider;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Returns early when no addresses exist or setup already ran; otherwise it connects every
     * address, starts its receiver and ends with the first filler send for MediaID.
     */
    public void createReceiverAndSendDummyData(int MediaID) throws Exception {
        if (sipProvider.incomingMediaAddress.size() == 0)
            return;
        if (!isIncomingMediaInitialized) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                Timber.d("createReceiverAndSendDummyData() called for MediaID: " + MediaID);
            incomingMediaSocketAddress = new Socket[sipProvider.incomingMediaAddress.size()];
            incomingMediaReceiver = new ReceiverThreadTCP[sipProvider.incomingMediaAddress.size()];

            MediaDataPlayer iPlayer = MediaDataPlayer.getMediaPlayer(sipProvider);

            for (int i = 0; i < sipProvider.incomingMediaAddress.size(); i++) {
                try {
                    incomingMediaSocketAddress[i] = new Socket();
                    // Standard Socket semantics: connect waits at most 2000 ms, reads time out
                    // after 20000 ms, and TCP_NODELAY sends small packets without Nagle batching.
                    incomingMediaSocketAddress[i].connect(sipProvider.incomingMediaAddress.get(i), 2000);
                    incomingMediaSocketAddress[i].setSoTimeout(20000);
                    incomingMediaSocketAddress[i].setTcpNoDelay(true);
                    // The receiver is created only after connect and the socket options succeed,
                    // and it is started before resumeReceiving gets the socket and index.
                    incomingMediaReceiver[i] = new ReceiverThreadTCP(sipProvider, iPlayer, mediaInfo.iMediaDataRecv, null);
                    incomingMediaReceiver[i].start();
                    incomingMediaReceiver[i].resumeReceiving(incomingMediaSocketAddress[i], i);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                        Timber.d("incomingMediaSocketAddress[i] at index: " + i + " created and a receiver is created");

                } catch (Exception e) {
                    // Any exception in the block above lands here. The socket is closed and the
                    // same address is tried again with no attempt limit, so setup returns only
                    // after every address has connected.
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                        Timber.w("incomingMediaSocketAddress[i] at index: " + i + " is not created retrying again");
                    Timber.e(e);
                    try {
                        incomingMediaSocketAddress[i].close();
                    } catch (Exception closeException) {
                        Timber.e(closeException);
                    }
                    // retry the same index
                    i--;
                }
            }
            isIncomingMediaInitialized = true;
            // Zeroing the timestamp lets the sendDummyData call below send immediately.
            lastDummypacketSentTime = 0;
            sendDummyData(MediaID);

        }

    }

    /**
     * Scratch buffer shared by every filler packet on every socket. Each packet overwrites only
     * the bytes it uses, and the header length plus 6 plus the payload plus the padding must fit
     * within its 2000 bytes.
     */
    byte[] sData = new byte[2000];

    /**
     * Sends one filler packet to each non-null, open socket; returns early before setup, with no
     * addresses, or within 10000 ms of the previous batch.
     */
    public void sendDummyData(int MediaID) throws Exception {
        if (sipProvider.incomingMediaAddress.size() == 0)
            return;
        if (isIncomingMediaInitialized) {
            long currentTime = System.currentTimeMillis();
            // Example: previous batch at 100000, now 104000; the 4000 ms gap is under 10000, so
            // nothing is sent.
            if (currentTime - lastDummypacketSentTime < 10000)
                return;
            int len = 0;
            for (Socket aIncomingMediaSocketAddress : incomingMediaSocketAddress) {
                if (aIncomingMediaSocketAddress != null) {
                    if (!aIncomingMediaSocketAddress.isClosed()) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                            Timber.w("Sending dummy packet for: " + aIncomingMediaSocketAddress);
                        String dummy = new String(Functions.getRandomData(50));
                        // When the provisioned RTP header length is positive, up to that many
                        // bytes of the short header are copied in, and the header bytes after the
                        // short header are filled with random values. Example: a 4-byte short
                        // header with header length 12 copies bytes 0–3 and randomises bytes 4–11.
                        byte shortHeader[] = SocialMediaSocketManagerTCPEF.getShortHeadersForMedia(mediaInfo.provisioningInfoMedia);
                        if (mediaInfo.provisioningInfoMedia.getRtpHeaderLength() > 0) {
                            System.arraycopy(shortHeader, 0, sData, 0, shortHeader.length > mediaInfo.provisioningInfoMedia
                                    .getRtpHeaderLength() ? mediaInfo.provisioningInfoMedia
                                    .getRtpHeaderLength() : shortHeader.length);

                            for (int i = shortHeader.length; i < mediaInfo.provisioningInfoMedia.getRtpHeaderLength(); i++) {
                                sData[i] = (byte) (Functions.random() & 0xff);
                            }
                        }
                        int randomlength = 0;
                        // Padding is min + random % (max - min) when max exceeds min, for example
                        // min 8, max 24 and random 37 give 8 + 5 = 13; otherwise it is min.
                        if (mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() > mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()) {
                            randomlength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength() + (Functions.random() % (mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() - mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()));
                        } else {
                            randomlength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength();
                        }
                        // len is the encoded byte count of the random string and need not equal
                        // 50. Worked layout with header length 12, a 50-byte payload and padding
                        // 20: bytes 12–13 hold 74 (50 + 4 + 20) as 0x00, 0x4A; bytes 14–15 hold
                        // MediaID; bytes 16–17 hold 20; the payload fills bytes 18–67 and the
                        // padding bytes 68–87. Every 16-bit field is written high byte first.
                        len = dummy.getBytes().length;

                        // after the header: packet length, media id, random length, payload, random padding
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()] = (byte) ((((len + 4 + randomlength) >> 8) & 0xFF));
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 1] = (byte) (((len + 4 + randomlength) & 0xFF));
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 2] = (byte) (((MediaID >> 8) & 0xFF));
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 3] = (byte) (((MediaID) & 0xFF));
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 4] = (byte) (((randomlength >> 8) & 0xFF));
                        sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 5] = (byte) (((randomlength) & 0xFF));
                        System.arraycopy(dummy.getBytes(), 0, sData, mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 6, len);
                        // Padding bytes are fresh random values written directly after the
                        // payload.
                        for (int i = 0; i < randomlength; i++) {
                            sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + 6 + len + i] = (byte) (Functions.random() & 0xff);
                        }
                        // len now counts the six field bytes, the payload and the padding; write
                        // sends that many bytes from offset 0 of sData.
                        len = 6 + dummy.getBytes().length + randomlength;
                        aIncomingMediaSocketAddress.getOutputStream().write(sData, 0, len);
                        // Each packet is flushed before the loop moves to the next socket.
                        aIncomingMediaSocketAddress.getOutputStream().flush();
                    }
                }
            }
            // Stamped after the whole batch, so the next 10000 ms window counts from here.
            lastDummypacketSentTime = System.currentTimeMillis();
        }
    }

    /**
     * Null-checks both arrays, so it also runs before setup or twice in a row. It iterates over
     * the current address-list size, so it expects that list to match the arrays built during
     * setup.
     */
    public void closeIncomingMedia() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
            Timber.w("Closing all sockets and receivers");
        // Cleared first so that setup can run again and sendDummyData stops sending.
        isIncomingMediaInitialized = false;
        for (int i = 0; i < sipProvider.incomingMediaAddress.size(); i++) {
            // Each receiver is closed and dropped before its socket is closed.
            if (incomingMediaReceiver != null && incomingMediaReceiver[i] != null) {
                incomingMediaReceiver[i].closeReceiver();
                incomingMediaReceiver[i] = null;
            }
            // A failing close is logged without stopping the remaining indexes.
            try {
                if (incomingMediaSocketAddress != null && incomingMediaSocketAddress[i] != null) {
                    incomingMediaSocketAddress[i].close();
                    incomingMediaSocketAddress[i] = null;
                }

            } catch (Exception e) {
                Timber.e(e);
            }
        }

        incomingMediaReceiver = null;
        incomingMediaSocketAddress = null;
        lastDummypacketSentTime = 0;

    }

}
