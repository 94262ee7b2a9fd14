/*
 * Runs a receive loop that reads media packets from a PseudoTLSSocketSocial and passes each one to
 * MediaDataRecv.processMediaData, wrapped in a reused DatagramPacket. The thread starts paused and
 * waits on its own monitor. resumeReceiving installs a socket, clears paused and notifies the
 * thread. pauseReceiving sets paused and interrupts the thread. Read failures other than timeouts
 * also set paused. closeReceiver clears running so the loop exits, then closes the current socket.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocketSocial;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

public class ReceiverThreadTLSES extends Thread {

    volatile PseudoTLSSocketSocial mSocket = null;
    private volatile boolean running;
    public volatile boolean paused;
    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;
    private int receivedPacket = 0;
    /**
     * Shared by all instances and only incremented, so each name gets the next suffix: the first
     * receiver is ReceiverThreadTLSS_1, the second ReceiverThreadTLSS_2.
     */
    private static int threadCount = 0;

    public ReceiverThreadTLSES(SIPProvider sipProvider, MediaDataPlayer playerObject, MediaDataRecv mReceiver, PseudoTLSSocketSocial mSocket) {
        super("ReceiverThreadTLSS_" + (++threadCount));
        this.mSocket = mSocket;
        try {
            // A 60-second read timeout means a blocked read can end in SocketTimeoutException,
            // which run logs without pausing.
            if (this.mSocket != null) mSocket.setSoTimeout(60000); // timeout of 60000 milli-second
        } catch (Exception ex) {
            Timber.e(ex);
        }
        this.sipProvider = sipProvider;
        playerThread = playerObject;
        receiver = mReceiver;
        running = true;

        // Starts paused, so run waits until resumeReceiving supplies a socket and notifies.
        paused = true;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
            Timber.d("Receiver created");
    }

    public void pauseReceiving() {
        paused = true;
        // Interrupting breaks run out of wait(). The InterruptedException is caught and logged
        // there, and the loop goes on.
        interrupt();
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("pauseReceiving()");
        }
    }

    public void resumeReceiving(PseudoTLSSocketSocial soc, int index) {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("resumeReceiving");
        }

        // Any previous socket is closed and dropped before the new one is installed.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception ex) {
                Timber.e(ex);
            }
            mSocket = null;
        }

        try {
            sleep(5L);
        } catch (Exception ex) {
        }

        mSocket = soc;
        try {
            if (mSocket != null)
                mSocket.setSoTimeout(60000); // timeout of 60000 milli-second
        } catch (Exception ex) {
            Timber.e(ex);
        }

        // index stays -1 until the first resumeReceiving.
        this.index = index;
        // The packet count restarts for each socket, so log lines count packets since the last
        // resume.
        receivedPacket = 0;

        // paused is cleared before notify, so the woken thread does not go straight back to
        // waiting. notify must be called while holding this monitor, the same one run waits on.
        paused = false;
        synchronized (this) {
            this.notify();
        }
        if (mSocket != null) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.i("resumeReceiving done. socketStatus: " + mSocket.isConnected());
            }
        } else {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.i("resumeReceiving done. Socket is null");
            }
        }
    }

    @Override
    public void run() {
        running = true;
        byte[] encodedData;
        // One 1600-byte buffer and one DatagramPacket are reused for every read, so each read
        // overwrites the data handed to processMediaData.
        encodedData = new byte[1600];
        int packLen;
        DatagramPacket packet;

        packet = new DatagramPacket(encodedData, encodedData.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
            Timber.i("Receiver started : %s", getName());
        while (running) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                Timber.d("sipProvider.playRBTFlag: %s", receiver.mediaInfo.playRBTFlag);

            // The thread waits when paused, when there is no socket or when the socket is closed.
            // After waking it does not check these conditions again before reading.
            if ((paused) || (mSocket == null) || (mSocket.isClosed())) {
                synchronized (this) {
                    try {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                            Timber.i("Going to wait");
                        this.wait();
                    } catch (Exception ex) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                            Timber.e(ex, "Receiver crashed while resuming");
                    }
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                    Timber.d("Receiver resumed");

                // While the ringback flag is set, the loop skips the read after waking and starts
                // again at the top.
                if(receiver.mediaInfo.playRBTFlag){
                    continue;
                }
            }

            try {
                if ((mSocket != null) && (mSocket.isClosed() == false)) {
                    // A positive mediaID selects readRandomMediaData; zero or negative uses plain
                    // read.
                    if (receiver.mediaInfo.mediaID > 0) {
                        packLen = mSocket.readRandomMediaData(encodedData);
                    } else {
                        packLen = mSocket.read(encodedData);
                    }

                    // Lengths larger than the buffer are dropped without counting or processing.
                    if (packLen > 1600) continue;

                    receivedPacket++;
                    packet.setData(encodedData);
                    packet.setLength(packLen);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                        Timber.i("Received data length: " + packLen + " \tSeq No: " + encodedData[packLen - 1]);

                    receiver.processMediaData(packet);
                }
            } catch (SocketTimeoutException ex) {
                // Timeouts are only logged, and only while running, so the loop keeps reading.
                if (running) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                        Timber.e("SocketTimeoutException : ReceivedPacket: " + receivedPacket + " Exception reading data:  from: " + mSocket.getRemoteSocketAddress());
                }
            } catch (ArrayIndexOutOfBoundsException exc) {
                // An ArrayIndexOutOfBoundsException from reading or processing pauses the thread
                // until the next resumeReceiving.
                if (running) {
                    paused = true;
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket != null) {
                        Timber.e("ArrayIndexOutOfBoundsException : ReceivedPacket: " + receivedPacket + " Exception reading data:  from: " + mSocket.getRemoteSocketAddress());
                    }
                }
            } catch (Exception ex) {
                // Any other exception is always logged, and it pauses the thread only while
                // running is still true.
                Timber.e(ex);
                if (running) {
                    paused = true;
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket != null) {
                        Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data :" + ex);
                    }
                }
            }
        }
    }

    public int index = -1;

    public void closeReceiver() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
            Timber.d("Requested for closing..");
        // running is cleared before the interrupt and the socket close, so exceptions they cause
        // take the not-running path and do not set paused. The loop then ends.
        running = false;
        this.interrupt();
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ex) {
                Timber.e(ex);
            }
        }
    }

}
