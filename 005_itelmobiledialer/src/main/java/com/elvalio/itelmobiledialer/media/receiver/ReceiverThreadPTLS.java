package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocket;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

/**
 * Reads media frames from a PseudoTLSSocket and passes them to MediaDataRecv inside one reused
 * DatagramPacket. index holds the value given to the latest resumeReceiving().
 */
public class ReceiverThreadPTLS extends Thread {

    volatile PseudoTLSSocket mSocket = null;
    private volatile boolean running;
    public volatile boolean paused;

    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;
    private int receivedPacket = 0;
    private static int threadCount = 0;
    public int index = -1;

    public ReceiverThreadPTLS(SIPProvider owner, MediaDataPlayer player, MediaDataRecv recv, PseudoTLSSocket soc) {
        // Pre-increment, so names start at ReceiverThreadPTLS_1.
        super("ReceiverThreadPTLS_" + (++threadCount));
        mSocket = soc;
        try {
            if (mSocket != null) {
                mSocket.setSoTimeout(60000);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }

        sipProvider = owner;
        playerThread = player;
        receiver = recv;

        running = true;
        // Starting paused makes run() block in wait() until resumeReceiving() is called.
        paused = true;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Receiver created");
        }
    }

    /**
     * Also interrupts the thread, so a wait() in run() ends with an exception that is caught and
     * logged.
     */
    public void pauseReceiving() {
        paused = true;
        this.interrupt();
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("pauseReceiving()");
        }
    }

    /**
     * soc must not be null, since soc.equals() is called on it below. If soc is already the
     * current socket it stays open, and its timeout is not set again.
     */
    public void resumeReceiving(PseudoTLSSocket soc, int index) {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("resumeReceiving");
        }

        // Closing the replaced socket makes a read blocked on it fail, so run() leaves that read.
        if (mSocket != null && mSocket.equals(soc) == false) {
            try {
                mSocket.close();
            } catch (Exception ex) {
                Timber.e(ex);
            }
            mSocket = null;
        }

        try {
            sleep(5);
        } catch (Exception ex) {
        }

        if (soc.equals(mSocket) == false) {
            mSocket = soc;
            try {
                if (mSocket != null) {
                    mSocket.setSoTimeout(60000);
                }
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
        this.index = index;

        // Counter and flag are reset before notify so the woken loop starts counting from 0.
        receivedPacket = 0;
        paused = false;
        synchronized (this) {
            this.notify();
        }
        if (mSocket != null) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.i("resumeReceiving done. socketStatus: %s", mSocket.isConnected());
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
        byte[] buffer = new byte[1600];
        int packLen;

        DatagramPacket tempDataPack;
        tempDataPack = new DatagramPacket(buffer, buffer.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("Receiver started : %s", getName());
        }

        while (running == true) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.d("sipProvider.playRBTFlag: %s", receiver.mediaInfo.playRBTFlag);
            }

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.i("Play RBT");
            }
            // After waking, run() reads without checking paused again; only the ringback flag
            // sends it back to the top.
            if (paused || mSocket == null || mSocket.isClosed()) {
                synchronized (this) {
                    try {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.i("Going to wait");
                        }
                        this.wait();
                    } catch (Exception ex) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.e(ex, "Receiver crashed while resuming: ");
                        }
                    }
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                    Timber.d("Receiver resumed");
                }

                if (receiver.mediaInfo.playRBTFlag) continue;
            }
            try {
                if (mSocket != null && mSocket.isClosed() == false) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                        Timber.i("Going to read from socket");
                    }

                    // A positive mediaID selects readRandomMediaData(); otherwise the plain read()
                    // is used.
                    if (receiver.mediaInfo.mediaID > 0) {
                        packLen = mSocket.readRandomMediaData(buffer);
                    } else packLen = mSocket.read(buffer);

                    // Lengths above the 1600-byte buffer are skipped without being counted.
                    if (packLen > 1600) continue;

                    receivedPacket++;
                    tempDataPack.setData(buffer);
                    // Must follow setData(), which resets the length to the whole buffer. A
                    // negative packLen makes setLength throw IllegalArgumentException, which the
                    // generic handler turns into a pause.
                    tempDataPack.setLength(packLen);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                        // With logging on, a packLen of 0 indexes buffer[-1]. The resulting
                        // ArrayIndexOutOfBoundsException pauses the receiver.
                        Timber.i("Received data length: " + packLen
                                + " \tSeq No: " + buffer[packLen - 1]);
                    }

                    receiver.processMediaData(tempDataPack);
                }
            } catch (SocketTimeoutException ex) {
                if (running == false) {
                    return;
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                    Timber.e("SocketTimeoutException : ReceivedPacket: " + receivedPacket
                            + " Exception reading data: "
                            + " from: "
                            + mSocket.getRemoteSocketAddress());
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                if (running == false) {
                    return;
                }
                paused = true;
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket != null) {
                    Timber.e("ArrayIndexOutOfBoundsException : ReceivedPacket: " + receivedPacket
                            + " Exception reading data: "
                            + " from: "
                            + mSocket.getRemoteSocketAddress());
                }
            } catch (Exception ex) {
                Timber.e(ex);
                if (running == false) {
                    return;
                }
                paused = true;
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket != null) {
                    Timber.e(ex, "Exception : ReceivedPacket: " + receivedPacket + " Exception reading data :");
                }
            }
        }
    }

    /**
     * Stops the thread. running=false ends the loop, interrupt() breaks a wait(), and closing the
     * socket ends a blocked read.
     */
    public void closeReceiver() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Requested for closing..");
        }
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
