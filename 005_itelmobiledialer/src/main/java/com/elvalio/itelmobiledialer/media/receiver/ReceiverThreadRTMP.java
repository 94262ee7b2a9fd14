package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.net.PseudoRTMPSocket;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

/**
 * Same structure as ReceiverThreadPTLS, but for a PseudoRTMPSocket. The media read is chosen by
 * mediaID, and frames go to MediaDataRecv in one reused DatagramPacket.
 */
public class ReceiverThreadRTMP extends Thread {

    volatile PseudoRTMPSocket mSocket = null;
    private volatile boolean running;
    public volatile boolean paused;
    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;
    private int receivedPacket = 0;
    private static int threadCount = 0;
    public int index = -1;

    public ReceiverThreadRTMP(SIPProvider owner, MediaDataPlayer player, MediaDataRecv recv, PseudoRTMPSocket soc) {
        // Pre-increment, so names start at ReceiverThreadRTMP_1.
        super("ReceiverThreadRTMP_" + (++threadCount));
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
        paused = true;

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Receiver created");
        }
    }

    /**
     * Sets the flag and interrupts. An interrupt during wait() is caught and logged in run().
     */
    public void pauseReceiving() {
        paused = true;
        this.interrupt();
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("pauseReceiving()");
        }

    }

    /**
     * Unlike the PTLS version, the current socket is always closed, even when it is soc itself.
     * Passing the same socket back therefore leaves a closed socket, and run() keeps waiting.
     */
    public void resumeReceiving(PseudoRTMPSocket soc, int index) {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("resumeReceiving");
        }

        if (mSocket != null) {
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

        mSocket = soc;
        try {
            if (mSocket != null) {
                // With a 60000 ms timeout, a silent peer makes the read throw
                // SocketTimeoutException once a minute and the loop continues.
                mSocket.setSoTimeout(60000);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
        this.index = index;

        // Reset before notify so the woken loop counts from 0 on the new socket.
        receivedPacket = 0;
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
        byte[] buffer = new byte[1600];
        int packLen = 0;

        DatagramPacket tempDataPack;
        tempDataPack = new DatagramPacket(buffer, buffer.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("Receiver started : " + getName());
        }

        while (running == true) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.d("sipProvider.playRBTFlag: " + receiver.mediaInfo.playRBTFlag);
            }

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                Timber.i("Play RBT");
            }
            // After waking, the read runs without checking paused again; only the ringback flag
            // skips back to the top.
            if (paused || mSocket == null || mSocket.isClosed()) {
                synchronized (this) {
                    try {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.i("Going to wait");
                        }
                        this.wait();
                    } catch (Exception ex) {
                        Timber.e(ex);

                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.e("Receiver crashed while resuming: " + ex);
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
                    if (receiver.mediaInfo.mediaID > 0) {
                        packLen = mSocket.readRandomMediaData(buffer);
                    } else
                        packLen = mSocket.read(buffer);
                    // Lengths above the 1600-byte buffer are dropped uncounted.
                    if (packLen > 1600) continue;

                    receivedPacket++;
                    tempDataPack.setData(buffer);
                    // setData() resets the length to the full buffer, so the read length is
                    // applied afterwards. With logging on, a length of 0 indexes buffer[-1] and
                    // pauses the receiver through the handler below.
                    tempDataPack.setLength(packLen);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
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
                    Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data :" + ex);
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
