package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.protocol.domain.CNAMEMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.domain.HelperUtil;
import com.elvalio.itelmobiledialer.protocol.domain.MXMessageBuilder;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receives media datagrams and strips the DNS response wrapping with the MX or CNAME builder,
 * depending on SIPProvider.DF_USE_MX. It then hands the payload to MediaDataRecv. The thread
 * starts paused, and run() waits on this object until resumeReceiving() supplies a socket.
 */
public class ReceiverThreadDNSDF extends Thread {

    public DatagramSocket mSocket = null;
    private volatile boolean running;
    public volatile boolean paused;
    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;
    private int receivedPacket = 0;
    static int threadid = 0;
    private byte[] tempByteArray;
    private String currentSubdomain;

    public ReceiverThreadDNSDF(SIPProvider owner, MediaDataPlayer player, MediaDataRecv recv, DatagramSocket soc) {
        // Thread names count up from ReceiverThreadDNSDF_0 in creation order.
        super("ReceiverThreadDNSDF_" + (threadid++));
        mSocket = soc;
        currentSubdomain = null;

        sipProvider = owner;
        playerThread = player;
        receiver = recv;

        running = true;
        // Starting paused makes run() block in wait() until the first resumeReceiving().
        paused = true;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Receiver created");
        }
    }

    /**
     * Only sets the flag. A receive() already blocked continues until a packet arrives or the 60 s
     * timeout fires, and the loop checks the flag on its next pass.
     */
    public void pauseReceiving() {
        paused = true;
    }

    /**
     * Installs a new socket and subdomain, then wakes run(). soc may be null, in which case run()
     * goes back to waiting.
     */
    public void resumeReceiving(DatagramSocket soc, String subDomain) {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("resumeReceiving()");
        }

        // The old socket is closed only when it differs from soc, so resuming with the same socket
        // keeps it open.
        if (mSocket != null && !mSocket.equals(soc)) {
            try {
                mSocket.close();
            } catch (Exception ex) {
                Timber.e(ex);
            }
            mSocket = null;
        }

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("Closed old socket");
        }


        try {
            sleep(5);
        } catch (Exception ex) {
        }


        mSocket = soc;
        currentSubdomain = subDomain;

        try {
            if (mSocket != null) {
                // With a 60000 ms timeout, a silent peer makes receive() throw once a minute
                // instead of blocking forever.
                mSocket.setSoTimeout(60000);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("Assigned new socket");
        }

        // Cleared before notify so the woken loop reads on its next pass instead of waiting again.
        paused = false;

        // notify() must hold the monitor that run() waits on.
        synchronized (this) {
            this.notify();
        }
        receivedPacket = 0;

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("resumeReceiving() Done ...");
        }
    }

    public void run() {
        running = true;
        // 1600 bytes per datagram; DatagramSocket.receive truncates anything longer.
        byte[] buffer = new byte[1600];
        DatagramPacket tempDataPack;
        tempDataPack = new DatagramPacket(buffer, buffer.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.i("Receiver started : " + getName());
        }

        while (running) {
            if (paused || mSocket == null || mSocket.isClosed()) {
                synchronized (this) {
                    try {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.i("Going to wait");
                        }
                        this.wait();
                    } catch (Exception ex) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.e(ex, "Receiver crashed while resuming");
                        }
                    }
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                        Timber.i("Receiver resumed");
                    }

                    // While the ringback flag is set, go back to the top, which waits again if
                    // still paused.
                    if (receiver.mediaInfo.playRBTFlag) continue;
                }
            }

            // Restores the full receive buffer, because the previous pass replaced the packet's
            // data and length with the extracted payload.
            tempDataPack.setData(buffer);
            try {
                if (mSocket == null) {
                    continue;
                }
                mSocket.receive(tempDataPack);
                // Packets that arrive while the call is READY or INITIATING are dropped, and the
                // receiver pauses itself.
                if (SIPProvider.callState == CallState.READY || SIPProvider.callState == CallState.INITIATING) {
                    paused = true;
                    continue;
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                    Timber.i("receiving data Length: " + tempDataPack.getLength()
                            + " Seq No: " + tempDataPack.getData()[tempDataPack.getLength() - 1]
                            + " from local port: " + mSocket.getLocalPort()
                            + " from remote address: " + tempDataPack.getSocketAddress());
                }

                receivedPacket++;

                // currentSubdomain comes from the latest resumeReceiving(). A null result from
                // either builder is reported below as an invalid response.
                if (SIPProvider.DF_USE_MX) {
                    tempByteArray = MXMessageBuilder.getDataFromPacket(tempDataPack.getData(), currentSubdomain);
                } else {
                    tempByteArray = CNAMEMessageBuilder.getDataFromPacket(tempDataPack.getData(), HelperUtil.SIG_RESPONSE_DELIMITER, currentSubdomain);
                }

                if (tempByteArray != null) {
                    tempDataPack.setData(tempByteArray);

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                        Timber.i("receiving data Length: " + tempDataPack.getLength()
                                + " Seq No: " + tempDataPack.getData()[tempDataPack.getLength() - 1] + " (after removing DNS headers) ");
                    }
                    // Payloads of 15 bytes or fewer are not passed on.
                    if (tempDataPack.getLength() > 15) {
                        receiver.processMediaData(tempDataPack);
                    } else {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                            Timber.w("No Voice");
                        }
                    }
                } else {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                        Timber.e("Invalid DNS Response from Media");
                    }
                }

            } catch (Exception ex) {
                // closeReceiver() sets running to false before closing the socket, so the
                // exception from the closed socket ends the thread here.
                if (running == false) {
                    return;
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
                    Timber.e("ReceivedPacket: " + receivedPacket + " Exception reading data: " + "Exception: " + ex);
                }
            } finally {
                if (mSocket != null && mSocket.isClosed() == false) {
                    mSocket.close();
                }
            }

        }
    }

    /**
     * Stops the thread. running=false ends the loop, interrupt() breaks a wait(), and closing the
     * socket breaks a blocked receive().
     */
    public void closeReceiver() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Requested for closing..");
        }
        running = false;
        this.interrupt();
        if (mSocket != null) {
            mSocket.close();
        }
    }
}
