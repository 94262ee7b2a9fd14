/*
 * Reads framed SIP messages from a TCP socket and hands each one to the provider's
 * processSIPResponse. Each frame starts with a header whose length comes from the provisioning
 * info, then a 2-byte big-endian length, then that many payload bytes. The payload may be
 * Base64-decoded and stripped of encoding first. The loop waits on this object's monitor while it
 * is paused or has no open socket, and changeSocket installs a socket and notifies it. The
 * createNewSocket flag controls whether the finally block closes the socket and asks the
 * PingSocketRemover for a replacement.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.manager.PingSocketRemover;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.Socket;
import java.net.SocketTimeoutException;

public class SIPRecvThreadTCP extends Thread {
    private SIPProvider sipProvider;
    public Socket socket = null;
    volatile boolean threadRunning;
    public volatile boolean pause;
    /**
     * Holds the from value of the last changeSocket call, or -1 before any call.
     */
    public int index = -1;
    PingSocketRemover pingSocketRemover;
    boolean isPingReceiver = false;
    /**
     * Controls the finally block: when true and a remover exists, the socket is closed and a
     * replacement is requested. The methods that close the socket on purpose set it false first.
     */
    boolean createNewSocket = true;

    public SIPRecvThreadTCP(SIPProvider sipProvider, String name, final Socket soc, final PingSocketRemover manager, boolean ping) {
        super(name);
        this.sipProvider = sipProvider;
        this.pingSocketRemover = manager;
        this.isPingReceiver = ping;
        Timber.w(" new SIPRecvThreadTCP() : " + name);
        if (soc != null) {
            socket = soc;
            try {
                socket.setSoTimeout(30000);
            } catch (Exception e) {
                Timber.e(e);
            }
            pause = false;
        } else {
            // A null socket starts the thread paused, so run waits for changeSocket.
            pause = true;
        }
        threadRunning = true;
    }

    public synchronized void changeSocket(Socket soc, int from) {
        Timber.w("changeSocket called from : " + from);


        if (SIPProvider.DEBUG) Timber.i("resumeReceiving()");

        // Closing the open socket ends any blocked read. createNewSocket is cleared so that
        // failure does not request a replacement.
        if (socket != null && !socket.isClosed()) {
            createNewSocket = false;
            try {
                socket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            socket = null;
        }
        if (SIPProvider.DEBUG) Timber.i("Closed old socket");
        try {
            sleep(5);
        } catch (Exception e) {
        }


        socket = soc;

        if (SIPProvider.DEBUG) Timber.i("Assigned new socket: " + socket.getRemoteSocketAddress());


        index = from;

        pause = false;
        synchronized (this) {
            this.notify();
        }
        // Set back to true so later read failures on the new socket do request a replacement.
        createNewSocket = true;
        Timber.w("notified");

    }

    /**
     * Closing the socket here also wakes a blocked read. With createNewSocket false, that failure
     * pauses the loop without requesting a new socket.
     */
    public void pauseReceiving() {
        Timber.w("pauseReceiving()");
        pause = true;

        if (socket != null && !socket.isClosed()) {
            createNewSocket = false;
            try {
                socket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            socket = null;
        }

    }

    public void closeReceiver() {
        Timber.w("closeReceiver()");

        threadRunning = false;

        if (socket != null && !socket.isClosed()) {
            createNewSocket = false;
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
        // Interrupts a wait() that the notify above did not reach.
        interrupt();
    }

    public void run() {
        ByteArray signalReceiveBuffer = new ByteArray(2000);

        while (SIPProvider.running && threadRunning) {
            signalReceiveBuffer.reset();
            try {
                if (pause || socket == null || socket.isClosed()) {
                    synchronized (this) {
                        Timber.i(" Socket closed.. going to wait");
                        wait();
                    }
                }
                Timber.i(" Waiting to receive data");
                int tmplen = 0;
                int dataLength = 0;

                // Reads until headerLength bytes have arrived, since one read may return fewer. A
                // return of -1 means end of stream and leaves the loop. The header bytes are read
                // but not used here.
                while (tmplen < (SIPProvider.getProvisioningInfo().getHeaderLength())) {
                    int cnt = socket.getInputStream().read(signalReceiveBuffer.arr, tmplen, SIPProvider.getProvisioningInfo().getHeaderLength() - tmplen);
                    tmplen += cnt;
                    if (cnt >= 0) {
                        if (SIPProvider.DEBUG)
                            Timber.i(" Reading header: read " + tmplen + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                    } else {
                        if (SIPProvider.DEBUG)
                            Timber.i(" Invalid data read : read " + cnt + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                        break;
                    }
                }

                // The 2-byte length follows the header. For bytes 0x01 0x2C the computation below
                // gives (1 << 8) | 44 = 300.
                socket.getInputStream().read(signalReceiveBuffer.arr, 0, 2);

                tmplen = (signalReceiveBuffer.arr[0] & 0xFF) << 8;
                dataLength = tmplen | (signalReceiveBuffer.arr[1] & 0xFF);
                if (SIPProvider.DEBUG) Timber.i(" Got Packet Size: " + dataLength);
                // The largest value is 65535, which can exceed the 2000-byte buffer. The thrown
                // exception is caught below, where it pauses the loop and requests a new socket.
                if (dataLength > signalReceiveBuffer.arr.length) {
                    throw new ArrayIndexOutOfBoundsException("Packet size " + dataLength + " exceeds buffer size " + signalReceiveBuffer.arr.length);
                }
                signalReceiveBuffer.reset();

                tmplen = 0;
                // Reads until dataLength payload bytes have arrived, starting at offset 0 and
                // overwriting the length bytes.
                while (tmplen < dataLength) {
                    int cnt = socket.getInputStream().read(signalReceiveBuffer.arr, tmplen, dataLength - tmplen);
                    tmplen += cnt;
                    if (cnt >= 0) {
                        if (SIPProvider.DEBUG)
                            Timber.i(" Reading Data: read " + tmplen + " Bytes out of " + dataLength);
                    } else {
                        if (SIPProvider.DEBUG)
                            Timber.i(" Invalid data read : read " + cnt + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                        break;
                    }
                }

                signalReceiveBuffer.length = dataLength;

                // On this network type the payload is Base64 text. Its decoded length replaces the
                // buffer length.
                if (SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE) {

                    int dataLengthDecoded = Base64.base64Decode(signalReceiveBuffer.arr, signalReceiveBuffer.offset, signalReceiveBuffer.length);
                    signalReceiveBuffer.length = dataLengthDecoded;
                }
                // Because the finally block also runs after a successful frame, with a remover
                // present the socket is closed and a replacement requested after every frame.
                createNewSocket = true;
                if (SIPProvider.DEBUG)
                        Timber.i("In " + getName() + " SIPRecvThreadTCP.run socket.receive: " + dataLength);

                if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
                    sipProvider.stripEncoding(signalReceiveBuffer);
                }

                if(SIPProvider.DEBUG && dataLength > 0)
                        Timber.i("In " + getName() + " Decoded data : " + "\r\n" + signalReceiveBuffer.toString());

                // A zero-length frame is read but not passed on.
                if(dataLength > 0) {
                    sipProvider.processSIPResponse(signalReceiveBuffer);
                }

            } catch (SocketTimeoutException e) {
                if (SIPProvider.DEBUG)
                        Timber.e("SocketTimeoutException :  from: " + socket);
                // A 30-second read timeout ends here. The finally block then replaces the socket.
                createNewSocket = true;
            } catch (ArrayIndexOutOfBoundsException e) {
                pause = true;
                if (SIPProvider.DEBUG && socket != null)
                        Timber.e("ArrayIndexOutOfBoundsException : Socket: " + socket);
                createNewSocket = true;
            } catch (Exception e) {
                Timber.e(e);
                // Other errors pause the loop but leave createNewSocket as it was. A failure
                // caused by pauseReceiving or closeReceiver therefore does not request a new
                // socket.
                pause = true;
                if (SIPProvider.DEBUG)
                        Timber.e("Exception : socket: " + socket + " Exception: " + e);
            } finally {
                if (pingSocketRemover != null && createNewSocket) {
                    try {
                        if ((socket != null && !socket.isClosed())) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    Timber.e("Requesting to create new socket");
                    // The socket reference is passed even after it was closed above, or as null if
                    // another method already cleared it.
                    this.pingSocketRemover.removePingSocket(socket, "finally");
                }
            }
        }
        Timber.e(" OUT OF WHILE ");

    }
}
