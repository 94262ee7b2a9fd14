/*
 * Receives UDP datagrams, decodes each through a QUIC message builder and passes the result with
 * the sender's address to the provider's runL. The loop runs while both the provider-wide running
 * flag and this thread's own flag are set. It blocks on this object's monitor while it is paused
 * or has no open socket. The changeSocket variants swap the socket, clear the pause and notify the
 * loop. changeSocket, notifyDataSent and closeReceiver also notify a second lock, duDummyLock,
 * which nothing in this class waits on. A 30-second socket timeout lets the loop re-check its
 * flags while idle.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.protocol.builder.QUICMessageBuilder;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SIPRecvThreadQUIC extends Thread {
    private static final String TAG = "SIPRecvThreadQUIC";
    private SIPProvider sipProvider;
    public volatile DatagramSocket socket = null;

    /**
     * Holds the from value passed to the last changeSocket call, or -1 before any call.
     */
    public int index = -1;
    volatile boolean threadRunning;
    public volatile boolean pause;
    /**
     * Set after each datagram is received and cleared by notifyDataSent.
     */
    volatile boolean packetReceived;
    final Object duDummyLock = new Object();
    private QUICMessageBuilder quicMessageBuilder;

    private volatile String currentSubdomain;


    /**
     * A null socket starts the thread paused, so run waits until changeSocket provides one.
     */
    public SIPRecvThreadQUIC(SIPProvider provider, String name, final DatagramSocket soc, boolean isDUSocial) {
        super(name);
        this.sipProvider = provider;    //for DU Social

        this.socket = soc;
        this.currentSubdomain = null;
        if (SIPProvider.DEBUG) Timber.w(" new SIPRecvThread() : " + name);
        if (soc != null) {
            socket = soc;
            try {
                socket.setSoTimeout(30000);
            } catch (Exception e) {
                Timber.e(e);
            }
            pause = false;
        } else {
            pause = true;
        }
        threadRunning = true;

        quicMessageBuilder = new QUICMessageBuilder();
        quicMessageBuilder.init();
    }

    /**
     * Same as the other constructor, but also stores the subdomain.
     */
    public SIPRecvThreadQUIC(SIPProvider provider, String name, final DatagramSocket soc, String currentSubDomain) {
        super(name);

        this.sipProvider = provider;

        this.socket = soc;
        this.currentSubdomain = currentSubDomain;
        if (SIPProvider.DEBUG) Timber.w(" new SIPRecvThread() : " + name);
        if (soc != null) {
            socket = soc;
            try {
                socket.setSoTimeout(30000);
            } catch (Exception e) {
                Timber.e(e);
            }
            pause = false;
        } else {
            pause = true;
        }
        threadRunning = true;

        quicMessageBuilder = new QUICMessageBuilder();
        quicMessageBuilder.init();
    }

    public void changeSocket(DatagramSocket soc, int from) {
        if (SIPProvider.DEBUG) Timber.w("changeSocket called from : " + from);
        // The old socket is closed only when it differs from the new one, so passing the same
        // socket keeps it open.
        if (socket != null && !socket.equals(soc)) {
            if (SIPProvider.DEBUG)
                    Timber.i(" Changing Signaling Socket. New socket is: " + soc + " and Old Socket is:" + socket);

            try {
                socket.close();
            } catch (Exception ex) {

            }
            socket = null;
        }
        socket = soc;
        index = from;
        // With a null soc this call throws, the exception is logged, and the loop finds no socket
        // and waits again.
        try {
            socket.setSoTimeout(30000);
        } catch (Exception e) {
            Timber.e(e);
        }

        pause = false;
        // Wakes the loop if it is blocked in wait(). If it is blocked in receive, closing the old
        // socket makes that call fail and the loop iterates.
        synchronized (this) {
            this.notify();
        }
        if (SIPProvider.DEBUG) Timber.w("notified to resume receiving");
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }

    /**
     * Only wakes the loop; pause and the socket are left unchanged. After waking, the loop
     * receives on whatever socket is set.
     */
    public void resumeReceiver() {
        synchronized (this) {
            this.notify();
        }
    }

    public void changeSocket(DatagramSocket soc, int from, String currentSubDomain) {
        if (SIPProvider.DEBUG) Timber.w("changeSocket called from : " + from);
        // Unlike the two-argument form, this closes the current socket even when it is the same
        // object as soc.
        if (socket != null) {
            if (SIPProvider.DEBUG)
                    Timber.i(" Changing Signaling Socket. New socket is: " + soc + " and Old Socket is:" + socket);
            try {
                socket.close();
            } catch (Exception ex) {

            }
            socket = null;
        }
        try {
            // Thread.sleep is static, so this pauses the calling thread for 5 ms, not the
            // receiver.
            sleep(5);
        } catch (Exception e) {
            Timber.e(e);
        }

        socket = soc;
        currentSubdomain = currentSubDomain;
        index = from;
        try {
            socket.setSoTimeout(30000);
        } catch (Exception e) {
            Timber.e(e);
        }

        pause = false;
        synchronized (this) {
            this.notify();
        }
        if (SIPProvider.DEBUG) Timber.w("notified to resume receiving");
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }


    public void notifyDataSent() {
        packetReceived = false;
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }

    public void pauseReceiving() {
        if (SIPProvider.DEBUG) Timber.w("pauseReceiving()");
        pause = true;
    }

    /**
     * Order matters. Clearing the flag makes the loop exit. Closing the socket ends a blocked
     * receive. The notify ends a wait(). The interrupt covers a wait that has not yet started. The
     * 100 ms sleep holds the caller, not this thread.
     */
    public void closeReceiver() {
        if (SIPProvider.DEBUG) Timber.w("closeReceiver()");
        threadRunning = false;
        try {
            socket.close();
        } catch (Exception e) {
            Timber.e(e);
        }

        synchronized (this) {
            this.notify();
        }
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
        interrupt();
        try {
            sleep(100);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void run() {
        ByteArray signalReceiveBuffer = new ByteArray(2000);
        // The packet is built on the ByteArray's own array, so received bytes land directly in
        // signalReceiveBuffer.arr.
        DatagramPacket pack = new DatagramPacket(signalReceiveBuffer.arr, 2000);

        while (SIPProvider.running && threadRunning) {
            signalReceiveBuffer.reset();
            try {
                // The condition is not re-checked after waking. If woken while still paused or
                // without a socket, the receive below throws, and the catch blocks return control
                // to the loop.
                if (pause || socket == null || socket.isClosed()) {
                    synchronized (this) {
                        if (SIPProvider.DEBUG) Timber.i(" Socket closed.. going to wait");
                        wait();
                    }
                }

                if (SIPProvider.DEBUG) Timber.w("resumed for receiving");
                // Each receive shrinks the packet length to the datagram size, and the line below
                // sets it to the decoded length. Without this reset, after a 300-byte datagram the
                // next receive would be cut at 300 bytes.
                pack.setLength(2000);


                if (SIPProvider.DEBUG) Timber.i(" Waiting to receive data");
                socket.receive(pack);
                signalReceiveBuffer.length = pack.getLength();
                packetReceived = true;


                if (SIPProvider.DEBUG)
                        Timber.w(" SipRecvThread.run socket.receive: " + pack.getLength() + " from : " + pack.getSocketAddress());
                byte[] receivedData = pack.getData();

                Timber.i("Before decoding QUIC: %s", Functions.byteArrayToHexString(pack.getData(), pack.getLength()));
                // The returned value is the decoded length. The decoded bytes are then read back
                // from the packet's array using that length.
                int quicLength = quicMessageBuilder.receiveQuicPacket(receivedData, 0, pack.getLength());
                pack.setLength(quicLength);
                Timber.i("After decoding QUIC: %s", Functions.byteArrayToHexString(pack.getData(), pack.getLength()));

                signalReceiveBuffer.copy(pack.getData());
                signalReceiveBuffer.length = pack.getLength();


                // The sender address is passed so the provider can tell which peer the message
                // came from.
                sipProvider.runL(signalReceiveBuffer, (InetSocketAddress) pack.getSocketAddress());

            } catch (SocketTimeoutException e) {
                // A 30-second timeout ends here, so while idle the loop re-checks
                // SIPProvider.running, threadRunning and pause at least every 30 seconds.
                if (SIPProvider.DEBUG)
                        Timber.w(" SIPRecvThread->SocketTimeoutException: for Socket: " + socket + " Exception: " + e);
            } catch (InterruptedException e) {
                if (SIPProvider.DEBUG)
                        Timber.w(" SIPRecvThread->InterruptedException: for Socket: " + socket + " Exception: " + e);
            } catch (SocketException e) {
                // Raised when another thread closes the socket during receive, for example in
                // changeSocket or closeReceiver.
                if (SIPProvider.DEBUG)
                        Timber.e(" SIPRecvThread->SocketException: for Socket: " + socket + " Exception: " + e);
            } catch (Exception e) {
                if (SIPProvider.DEBUG)
                        Timber.e(e, " SIPRecvThread->Exception: for Socket: %s", socket);
            }
        }
        if (SIPProvider.DEBUG) Timber.e("Out of while");
    }
}
