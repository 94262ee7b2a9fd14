/*
 * Opens one PseudoRTMPSocket per address in the provider's incoming media address list, runs a
 * ReceiverThreadRTMP on each, and keeps the links busy with random filler media.
 * createReceiverAndSendDummyData builds both arrays, connects each index until its handshake
 * reports done, sets the initialized flag and sends the first filler batch. sendDummyData then
 * sends at most once per 10000 ms across all sockets. closeIncomingMedia stops the receivers,
 * closes the sockets and clears the state so setup can run again. All three methods share the
 * arrays, flag and timestamp without locking.
 */
package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadRTMP;
import com.elvalio.itelmobiledialer.net.PseudoRTMPSocket;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

public class IncomingMediaSocketManagerRTMP {

    private final static String TAG = "IncomingMediaSocketRTMP";

    SIPProvider sipProvider;
    MediaInfo mediaInfo;

    /**
     * One socket per entry of sipProvider.incomingMediaAddress, matched by index; null before
     * setup and after closeIncomingMedia.
     */
    PseudoRTMPSocket incomingMediaSocketAddress[];

    /**
     * Receiver for the socket at the same index.
     */
    ReceiverThreadRTMP incomingMediaReceiver[];
    /**
     * True from the end of setup until closeIncomingMedia, so repeated setup calls in between do
     * nothing.
     */
    boolean isIncomingMediaInitialized = false;
    /**
     * Wall-clock time of the last filler batch; 0 lets the next sendDummyData call through the
     * throttle.
     */
    long lastDummypacketSentTime;

    public IncomingMediaSocketManagerRTMP(SIPProvider sProvider, MediaInfo mediaInfo) {
        sipProvider = sProvider;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Returns without work when there are no incoming addresses or setup has already run; MediaID
     * is only logged here and then handed to the first filler send.
     */
    public void createReceiverAndSendDummyData(int MediaID) throws Exception {
        if (sipProvider.incomingMediaAddress.size() == 0)
            return;
        if (!isIncomingMediaInitialized) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                Timber.d("createReceiverAndSendDummyData() called for MediaID: " + MediaID);
            incomingMediaSocketAddress = new PseudoRTMPSocket[sipProvider.incomingMediaAddress.size()];
            incomingMediaReceiver = new ReceiverThreadRTMP[sipProvider.incomingMediaAddress.size()];
            // The player is fetched once and passed to every receiver created below.
            MediaDataPlayer iPlayer = MediaDataPlayer.getMediaPlayer(sipProvider);

            for (int i = 0; i < sipProvider.incomingMediaAddress.size(); i++) {
                // A connect failure is only logged; the handshake check below then decides whether
                // this index is kept or retried.
                try {
                    incomingMediaSocketAddress[i] = new PseudoRTMPSocket();
                    incomingMediaSocketAddress[i].connect(sipProvider.incomingMediaAddress.get(i), 2000, TAG);
                    incomingMediaSocketAddress[i].setSoTimeout(20000);
                    incomingMediaSocketAddress[i].setTcpNoDelay(true);
                } catch (Exception e) {
                    Timber.e(e);
                }
                if (incomingMediaSocketAddress[i].isHandShakingDone()) {
                    incomingMediaReceiver[i] = new ReceiverThreadRTMP(sipProvider, iPlayer, mediaInfo.iMediaDataRecv, null);
                    // start() is called before resumeReceiving, which gets the connected socket
                    // together with its index i.
                    incomingMediaReceiver[i].start();
                    incomingMediaReceiver[i].resumeReceiving(incomingMediaSocketAddress[i], i);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                        Timber.d("incomingMediaSocketAddress[i] at index: " + i + " created and a receiver is created");
                } else {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                        Timber.w("incomingMediaSocketAddress[i] at index: " + i + " is not created retrying again");
                    try {
                        // The loop moves past an address only after its handshake completes, and
                        // it sets no limit on attempts.
                        incomingMediaSocketAddress[i].close();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // retry the same index
                    i--;
                }
            }
            isIncomingMediaInitialized = true;
            // With the timestamp at 0, the throttle check in sendDummyData passes, so the first
            // filler batch goes out at once.
            lastDummypacketSentTime = 0;
            sendDummyData(MediaID);
        }

    }

    /**
     * Writes one filler packet to each non-null, open socket; does nothing before setup, with no
     * addresses, or within 10000 ms of the last batch.
     */
    public void sendDummyData(int MediaID) throws Exception {
        if (sipProvider.incomingMediaAddress.size() == 0)
            return;
        if (isIncomingMediaInitialized) {
            long currentTime = System.currentTimeMillis();
            // Example: last batch at 100000 and now 105000 gives 5000 < 10000, so the call
            // returns; at 110000 it sends.
            if (currentTime - lastDummypacketSentTime < 10000)
                return;
            String dummy = null;
            for (PseudoRTMPSocket aIncomingMediaSocketAddress : incomingMediaSocketAddress) {
                if (aIncomingMediaSocketAddress != null) {
                    if (!aIncomingMediaSocketAddress.isClosed()) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
                            Timber.w("Sending dummy packet for: " + aIncomingMediaSocketAddress);
                        dummy = new String(Functions.getRandomData(50));
                        int randomlength = 0;
                        // When max exceeds min, padding is min + random % (max - min); with min
                        // 10, max 30 and a random value of 47 that gives 10 + 7 = 17. Otherwise
                        // padding is exactly min.
                        if (mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() > mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()) {
                            randomlength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength() + (SipUtil.random() % (mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength() - mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()));
                        } else {
                            randomlength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength();
                        }
                        aIncomingMediaSocketAddress.writeRandomMediaData(dummy.getBytes(), 0, dummy.getBytes().length, MediaID, randomlength);
                    }
                }
            }
            // The timestamp is taken after every write, so the next 10000 ms window counts from
            // the end of this batch.
            lastDummypacketSentTime = System.currentTimeMillis();
        }
    }

    /**
     * Each array is null-checked before indexing, so this also runs before setup or after an
     * earlier close. The loop uses the current size of the address list, so it expects that list
     * to keep the size it had when the arrays were built.
     */
    public void closeIncomingMedia() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog())
            Timber.w("Closing all sockets and receivers");
        // Cleared first, so later sendDummyData calls return early and setup can run again.
        isIncomingMediaInitialized = false;
        for (int i = 0; i < sipProvider.incomingMediaAddress.size(); i++) {
            // Each receiver is closed before its socket.
            if (incomingMediaReceiver != null && incomingMediaReceiver[i] != null) {
                incomingMediaReceiver[i].closeReceiver();
                incomingMediaReceiver[i] = null;
            }
            // A close failure is logged, and the loop goes on to the next index.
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
