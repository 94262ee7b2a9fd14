/*
 * Runs a receiver thread that, on each pass, binds a UDP socket to a random local port, sends one
 * datagram of random digits to the first provisioned reply address, waits up to 30 seconds for one
 * datagram and passes it to the provider's runL with switchAddress. The socket is closed at the
 * end of every pass, so each exchange uses a new port. The thread waits on its monitor while
 * paused, while the network check says to stop, or while no reply address is provisioned.
 * changeSocket and closeReceiver wake it, and closeReceiver also ends the loop.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SIPRecvThreadUDPEF extends Thread {
    public int index = -1;
    private final SIPProvider sipProvider;
    volatile DatagramSocket socket = null;
    volatile boolean threadRunning;
    volatile boolean pause;
    /**
     * Set after each successful receive; volatile so other threads see the change.
     */
    volatile boolean packetReceived;
    final Object duDummyLock = new Object();

    public SIPRecvThreadUDPEF(SIPProvider provider, String name) {
        super(name);
        this.sipProvider = provider;
        if (SIPProvider.DEBUG) {
            Timber.w(" new SIPRecvThread() : %s", name);
        }
        threadRunning = true;
    }


    public void changeSocket() {
        if (SIPProvider.DEBUG) {
            Timber.i("resumeReceiving()");
        }
        pause = false;
        synchronized (this) {
            this.notify();
        }
        Timber.w("notified");
    }

    /**
     * Only sets the flag and does not close the socket, so a receive in progress runs until a
     * datagram arrives or the 30-second timeout; the next pass then waits.
     */
    public void pauseReceiving() {
        if (SIPProvider.DEBUG) {
            Timber.w("pauseReceiving()");
        }
        pause = true;
    }

    public void closeReceiver() {
        Timber.w("closeReceiver()");
        threadRunning = false;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            socket = null;
        }

        synchronized (this) {
            this.notify();
        }
        this.interrupt();
    }

    @Override
    public void run() {
        ByteArray signalReceiveBuffer = new ByteArray(2000);
        DatagramPacket packet = new DatagramPacket(signalReceiveBuffer.arr, 2000);
        // Reset when the thread starts, so a pause requested before run begins has no effect.
        pause = false;
        while (SIPProvider.running && threadRunning) {
            signalReceiveBuffer.reset();
            try {
                // A single wait: after any notify, the pass goes on to open a socket without
                // re-checking these conditions.
                if (pause || NetworkTypeChecker.shouldStopLogSharing() || SIPProvider.getProvisioningInfo().signallingReplySendingAddress.isEmpty()) {
                    synchronized (this) {
                        Timber.i(" Socket closed.. going to wait");
                        wait();
                    }
                }
                if (SIPProvider.DEBUG) {
                    Timber.w("resumed for receiving");
                }

                socket = getSocket();

                // The payload is the decimal text of a random number; all its characters are
                // ASCII, so length() equals the byte count.
                String data = (Functions.random()) + "";
                DatagramPacket packetDummy = new DatagramPacket(data.getBytes(), data.length());
                packetDummy.setSocketAddress(SIPProvider.getProvisioningInfo().signallingReplySendingAddress.get(0));
                socket.send(packetDummy);

                // receive shrinks the packet length to the size of the previous datagram, so it is
                // reset to the full 2000 each time.
                packet.setLength(2000);
                if (SIPProvider.DEBUG) {
                    Timber.i(" Waiting to receive data");
                }
                socket.receive(packet);

                // The packet wraps signalReceiveBuffer.arr, so the data is already in the buffer
                // and only its length needs setting.
                signalReceiveBuffer.length = packet.getLength();
                packetReceived = true;
                if (SIPProvider.DEBUG) {
                    Timber.i(" SipRecvThread.run socket.receive: %s", signalReceiveBuffer);
                }

                sipProvider.runL(signalReceiveBuffer, sipProvider.switchAddress);
            } catch (SocketTimeoutException ste) {
                if (SIPProvider.DEBUG) {
                    Timber.w(ste, " SIPRecvThread->SocketTimeoutException: for Socket: %s", socket);
                }

            } catch (InterruptedException ike) {
                if (SIPProvider.DEBUG) {
                    Timber.w(ike, " SIPRecvThread->InterruptedException: for Socket: %s", socket);
                }
            } catch (SocketException se) {
                if (SIPProvider.DEBUG) {
                    Timber.e(se, " SIPRecvThread->SocketException: for Socket: %s", socket);
                }
            } catch (Exception ioe) {
                if (SIPProvider.DEBUG) {
                    Timber.e(ioe, " SIPRecvThread->Exception: for Socket: %s", socket);
                }
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        if (SIPProvider.DEBUG) {
            Timber.e("Out of while");
        }
    }

    /**
     * Retries random ports until a bind succeeds and never gives up. The first value is 4000 to
     * 53999; % 50000 maps 50000 to 53999 down to 0 to 3999, and adding 4000 moves those to 4000 to
     * 7999. Final ports therefore lie in 4000 to 49999, and 52345 becomes 2345 and then 6345.
     */
    private DatagramSocket getSocket() {
        DatagramSocket ret = null;
        while (ret == null) {
            int portNumberToTry = 4000 + ((int) (Math.random() * 50000));
            portNumberToTry &= 0xFFFF;
            portNumberToTry %= 50000;
            if (portNumberToTry < 4000) {
                portNumberToTry += 4000;
            }

            try {
                if (SIPProvider.DEBUG) {
                    Timber.d("Trying to create new Socket at: %s", portNumberToTry);
                }
                ret = new DatagramSocket(portNumberToTry);
                // A receive waiting longer than 30 seconds throws SocketTimeoutException, which
                // run catches before starting a new pass.
                ret.setSoTimeout(30 * 1000);
            } catch (SocketException e) {
                if (SIPProvider.DEBUG) {
                    Timber.w("Could not create new Socket at: " + portNumberToTry + " for : " + e.getMessage());
                }

            }
        }
        return ret;
    }

}
