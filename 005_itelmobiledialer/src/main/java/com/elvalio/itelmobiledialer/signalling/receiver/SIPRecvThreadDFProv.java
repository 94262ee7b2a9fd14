/*
 * Receives provisioning responses that arrive wrapped in DNS on a datagram socket, removes the DNS
 * framing for the current subdomain and passes the payload to the provider's provisioning handler.
 * The loop blocks in wait() while it is paused or has no open socket. resumeReceiving installs a
 * socket and subdomain, clears the pause flag and notifies the loop. Each receive attempt closes
 * the socket in its finally block, so the loop waits again until the next resumeReceiving.
 * closeReceiver stops the loop by clearing the running flag, interrupting the thread and closing
 * the socket.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.domain.CNAMEMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.domain.HelperUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class SIPRecvThreadDFProv extends Thread {

    public DatagramSocket mSocket = null;
    private SIPProvider sipProvider;
    private int receivedPacket = 0;
    private volatile boolean running;
    public volatile boolean paused;
    /**
     * Static counter that gives each instance a distinct numeric suffix in its thread name.
     */
    static int threadid = 0;
    private byte[] tempByteArray;
    /**
     * Volatile because the caller's thread writes it in resumeReceiving while the receive loop
     * reads it when it strips DNS headers.
     */
    private volatile String currentSubdomain;

    public SIPRecvThreadDFProv(SIPProvider provider, DatagramSocket soc, String subDomain) {
        super("STUNRecvThreadDFProv_" + (threadid++));
        mSocket = soc;
        currentSubdomain = subDomain;
        sipProvider = provider;
        running = true;
        Timber.d("Receiver created");
    }

    public void pauseReceiving() {
        paused = true;
    }

    public void resumeReceiving(DatagramSocket soc, String subDomain) {
        if (SIPProvider.DEBUG) Timber.i("resumeReceiving()");
        // The old socket is closed only when it is a different object from the new one, so passing
        // the current socket again keeps it open.
        if (mSocket != null && !mSocket.equals(soc)) {
            try {
                mSocket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            mSocket = null;
        }
        if (SIPProvider.DEBUG) Timber.i("Closed old socket");
        mSocket = soc;
        currentSubdomain = subDomain;
        try {
            // A 60-second timeout stops a receive from blocking forever; the timeout exception is
            // caught and logged by the loop.
            if (mSocket != null) mSocket.setSoTimeout(60000);
        } catch (Exception e) {
            Timber.e(e);
        }
        if (SIPProvider.DEBUG) Timber.i("Assigned new socket");
        paused = false;
        // notify() must be called while holding this object's monitor, the same monitor the run
        // loop waits on.
        synchronized (this) {
            notify();
        }

        receivedPacket = 0;
        if (SIPProvider.DEBUG) Timber.i("resumeReceiving() Done ...");
    }

    @Override
    public void run() {
        running = true;
        byte[] buffer = new byte[1600];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        Timber.i("Receiver started : " + getName());
        while (running) {
            // wait() releases the monitor until resumeReceiving or closeReceiver wakes the thread.
            // An interrupt from closeReceiver is caught and logged, and the loop then goes on to
            // the receive.
            if (paused || mSocket == null || mSocket.isClosed()) synchronized (this) {
                try {
                    Timber.i("Going to wait");
                    wait();

                } catch (Exception e) {
                    Timber.e(e);
                    Timber.e(e, "Receiver crashed while resuming: ");
                }
                Timber.i("Receiver resumed");
            }
            // The previous iteration may have replaced the packet's array with the decoded bytes.
            // setData puts back the 1600-byte buffer and resets the length to its full size.
            packet.setData(buffer);
            try {
                mSocket.receive(packet);
                Timber.i("receiving data Length: " + packet.getLength() + " from local port: " + mSocket.getLocalPort() + " from remote address: " + packet.getSocketAddress());
                receivedPacket++;
                // Returns null when the DNS response is not valid for the current subdomain. It is
                // given the whole buffer, not only the received length.
                tempByteArray = CNAMEMessageBuilder.getDataFromPacket(packet.getData(), HelperUtil.SIG_RESPONSE_DELIMITER, currentSubdomain);
                if (tempByteArray != null) {
                    // After setData, getLength() equals the decoded payload length, and that
                    // length is passed on with the data.
                    packet.setData(tempByteArray);
                    Timber.i(
                            "receiving data Length: " + packet.getLength() + " (after removing DNS headers) ");
                    sipProvider.provisioningProvider.processProvisioningResponse(packet.getData(), packet.getLength(), 2, "DNS " + packet.getSocketAddress());
                } else {
                    Timber.i( "Invalid DNS Response from Provisioning");
                }
            } catch (Exception e) {
                Timber.e(e, "ReceivedPacket: " + receivedPacket + " Exception reading data: Exception: ");
            } finally {
                // Runs after every attempt, whether or not it succeeded, so one socket serves at
                // most one receive.
                if (mSocket != null && !mSocket.isClosed()) mSocket.close();
            }

        }
    }

    public void closeReceiver() {
        Timber.d("Requested for closing..");
        // The flag is cleared first so the loop exits after the interrupt or the socket close ends
        // a blocking wait or receive.
        running = false;
        interrupt();
        if (mSocket != null) mSocket.close();
    }
}
