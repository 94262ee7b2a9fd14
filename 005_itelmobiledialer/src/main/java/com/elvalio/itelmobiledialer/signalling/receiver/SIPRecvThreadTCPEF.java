/*
 * Runs a receiver thread that, on each pass, opens a new TCP connection through the socket
 * manager, reads one framed packet, decodes it and hands it to the provider, then closes the
 * socket and starts over. A frame is a header of getHeaderLength() bytes, then a two-byte
 * big-endian length, then that many Base64 bytes. When no reply address is provisioned, the thread
 * first writes a ping frame built the same way by sendPingMessage from getDummySignalMessage. The
 * volatile pause and threadRunning flags are set by other threads; pauseReceiving, changeSocket,
 * notifyReceiver and closeReceiver steer the loop by setting them, closing the socket and
 * notifying this thread's monitor.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.HttpHeaders;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.manager.TCPSignallingSocketManagerEF;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.Socket;
import java.util.Random;

public class SIPRecvThreadTCPEF extends Thread {
    private final SIPProvider sipProvider;
    public int index = -1;
    TCPSignallingSocketManagerEF managerEF;
    Socket socket = null;
    /**
     * Cleared only by closeReceiver; once false, the outer loop in run exits after its current
     * pass.
     */
    volatile boolean threadRunning;
    /**
     * Set by pauseReceiving and cleared by changeSocket; while it is true, run blocks in wait() on
     * this object's monitor.
     */
    volatile boolean pause;

    public SIPRecvThreadTCPEF(SIPProvider sipProvider, String name, TCPSignallingSocketManagerEF tcpSignallingSocketManagerEF) {
        super(name);
        this.sipProvider = sipProvider;
        managerEF = tcpSignallingSocketManagerEF;
        Timber.w(" new SIPRecvThreadTCP() : %s", name);
        pause = false;
        threadRunning = true;
    }


    /**
     * Clears pause and wakes run from wait(); if either of the other wait conditions still holds,
     * the loop goes back to waiting.
     */
    public synchronized void changeSocket() {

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
     * Closing the socket makes a blocked read throw, which ends the current pass; the next pass
     * then waits because pause is already true.
     */
    public void pauseReceiving() {
        Timber.w("pauseReceiving()");
        pause = true;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * threadRunning is cleared before waking the thread, so when wait() returns or is interrupted,
     * the caught exception ends the pass and the outer loop condition fails.
     */
    public void closeReceiver() {
        Timber.w("closeReceiver()");
        threadRunning = false;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (Exception closeException) {
                Timber.e(closeException);
            }
            socket = null;
        }
        synchronized (this) {
            this.notify();
        }
        this.interrupt();
    }

    /**
     * Wakes run without changing any flag, so it re-checks its wait conditions, for example after
     * the TCP or network state has changed.
     */
    public void notifyReceiver() {
        try {
            synchronized (this) {
                this.notify();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // One 2000-byte buffer is reused on every pass; a packet declaring a larger length is
        // rejected before its body is read.
        ByteArray signalReceiveBuffer = new ByteArray(2000);
        while (SIPProvider.running && threadRunning) {

            signalReceiveBuffer.reset();
            try {
                // A loop rather than a single check, so a wake-up while any condition still holds
                // goes straight back to wait().
                while (pause || !EFSignallingType.receiveDataUsingTCP() || NetworkTypeChecker.shouldStopLogSharing()) {
                    synchronized (this) {
                        Timber.i(" Socket closed.. going to wait");
                        wait();
                    }
                }

                socket = managerEF.createTCPSocket(true);
                // A read blocked longer than 90 seconds throws SocketTimeoutException; the catch
                // logs it, finally closes the socket, and the next pass reconnects.
                socket.setSoTimeout(90 * 1000);

                if (SIPProvider.getProvisioningInfo().signallingReplySendingAddress.isEmpty()) {
                    sendPingMessage(socket);
                }

                int x = 0, n = 0;
                Timber.i(" Waiting to receive data from : %s", socket);
                // Accumulates partial reads until the whole header has arrived; for a 4-byte
                // header, reads of 3 and then 1 bytes give x = 4. A return of -1 at end of stream
                // breaks out. The header bytes are overwritten by the length read that follows.
                while (x < SIPProvider.getProvisioningInfo().getHeaderLength()) {
                    n = socket.getInputStream().read(signalReceiveBuffer.arr, x, SIPProvider.getProvisioningInfo().getHeaderLength() - x);

                    x += n;
                    if (n < 0) {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Invalid data read : read " + n + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                        }
                        break;
                    } else {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Reading header: read " + x + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                        }
                    }
                }
                socket.getInputStream().read(signalReceiveBuffer.arr, 0, 2);
                // The length is big-endian; bytes 0x01 and 0x2C give (1 << 8) | 44 = 300.
                int packetLength = signalReceiveBuffer.arr[0] & 0xFF;
                packetLength = (packetLength << 8) | (signalReceiveBuffer.arr[1] & 0xff);
                if (SIPProvider.DEBUG) {
                    Timber.i(" Got Packet Size: %s", packetLength);
                }
                if (packetLength > signalReceiveBuffer.arr.length) {
                    throw new IOException("Packet size " + packetLength + " exceeds receive buffer size " + signalReceiveBuffer.arr.length);
                }
                signalReceiveBuffer.reset();
                x = 0;
                n = 0;
                // Reads exactly packetLength bytes, accumulating partial reads as for the header.
                while (x < packetLength) {
                    n = socket.getInputStream().read(signalReceiveBuffer.arr, x, packetLength - x);
                    x += n;
                    if (n < 0) {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Invalid data read : read " + n + " Bytes out of " + SIPProvider.getProvisioningInfo().getHeaderLength());
                        }
                        break;
                    } else {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Reading Data: read " + x + " Bytes out of " + packetLength);
                        }
                    }
                }
                signalReceiveBuffer.length = packetLength;
                // Decodes in place, so length changes from the Base64 byte count to the decoded
                // byte count.
                signalReceiveBuffer.length = Base64.base64Decode(signalReceiveBuffer.arr, signalReceiveBuffer.offset, signalReceiveBuffer.length);
                if (SIPProvider.DEBUG) {
                    Timber.i("In " + this.getName() + " SIPRecvThreadTCP.run socket.receive: " + packetLength);
                }

                // Encoding is stripped only when a header is configured, matching the ping side,
                // which scrambles its message only in that case.
                if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
                    sipProvider.stripEncoding(signalReceiveBuffer);
                }

                if (SIPProvider.DEBUG && packetLength > 0) {
                    Timber.i("In " + this.getName() + " Decoded data : \r\n" + signalReceiveBuffer.toString());
                }

                // The same buffer is reset and refilled on the next pass.
                sipProvider.processSIPResponse(signalReceiveBuffer);
            } catch (Exception err) {
                Timber.e(err);
                if (SIPProvider.DEBUG) {
                    Timber.e("Exception : socket: " + socket + " Exception: " + err);
                }
            } finally {
                try {
                    // Runs on every pass, so each packet is read over its own connection.
                    if (socket != null && !socket.isClosed()) {
                        socket.close();
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

        }
        Timber.e(" OUT OF WHILE ");
    }

    /**
     * Writes one frame: the header (short signalling headers, then random bytes up to the header
     * length), the two-byte big-endian length of the Base64 payload, then the payload. With a
     * header length of 0, only the two length bytes precede the payload.
     */
    private void sendPingMessage(Socket mSocket) throws Exception {
        ByteArray sendBuffer = getDummySignalMessage();
        ByteArray header = new ByteArray(2 + SIPProvider.getProvisioningInfo().getHeaderLength());

        byte[] shortHeaders = HttpHeaders.getShortHeadersForSignalling();

        if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
            // Copies at most headerLength bytes of the short headers; the loop below fills the
            // rest with random bytes and does not run if the short headers are as long as the
            // header or longer.
            System.arraycopy(shortHeaders, 0, header.arr, 0, Math.min(shortHeaders.length, SIPProvider.getProvisioningInfo().getHeaderLength()));
            for (int i = shortHeaders.length; i < SIPProvider.getProvisioningInfo().getHeaderLength(); i++) {
                header.arr[i] = (byte) (Functions.random() & 0xff);
            }
        }

        sendBuffer.length = Base64.base64Encode(sendBuffer.arr, sendBuffer.offset, sendBuffer.length);//encode signalling packet with base64
        header.arr[SIPProvider.getProvisioningInfo().getHeaderLength()] = (byte) ((sendBuffer.length >> 8) & 0xFF);
        header.arr[SIPProvider.getProvisioningInfo().getHeaderLength() + 1] = (byte) (sendBuffer.length & 0xFF);
        header.length = SIPProvider.getProvisioningInfo().getHeaderLength() + 2;
        // Prepending puts the header and length in front of the payload, so a single write sends
        // the whole frame.
        sendBuffer.prepend(header);
        mSocket.getOutputStream().write(sendBuffer.arr, sendBuffer.offset, sendBuffer.length);
        mSocket.getOutputStream().flush();
        Timber.i("Ping sent to %s", mSocket);
    }


    /**
     * Builds a line-based text message holding user name, password, operator code, a platform
     * line, version and, when present, the device id, then scrambles it according to the
     * provisioning settings. With a header length of 0, the text is returned unscrambled.
     */
    private ByteArray getDummySignalMessage() throws Exception {
        ByteArray xorKey = new ByteArray(1000);
        ByteArray sMessageBuffer = new ByteArray(1400);

        sMessageBuffer.append("PING2U=").append(sipProvider.userName).append("\r\n");
        sMessageBuffer.append("P=").append(sipProvider.password).append("\r\nO=").append(sipProvider.operatorCode).append("\r\n").append("ANDROID\r\n");
        sMessageBuffer.append("V=").append(SIPProvider.getVersion()).append("\r\n");
        if (!sipProvider.deviceId.isEmpty()) {
            sMessageBuffer.append("IMEI=").append(sipProvider.deviceId).append("\r\n");
        }
        if (SIPProvider.DEBUG) {
            // the message carries the password, so only its length is logged
            Timber.i("Sending ping message from SIPRecvThreadTCPEFPing: Message length: %s", sMessageBuffer.length);
        }
        if (SIPProvider.getProvisioningInfo().useXorEncoding) {
            if (SIPProvider.DEBUG) {
                Timber.i("sendsignal in xorencoding");
            }
            if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
                int datalength = sMessageBuffer.length;
                byte d[] = sMessageBuffer.arr;
                int off = sMessageBuffer.offset;
                // The padding count is Functions.random() % 100; padding is added only if the
                // message stays under its 1400-byte capacity.
                int dummydatalength = ((int) Functions.random() % 100);
                if (datalength + dummydatalength < 1400) {
                    for (int i = datalength; i < datalength + dummydatalength; i++) {
                        d[i + off] = (byte) (Functions.random() & 0xFF);
                    }
                    sMessageBuffer.length = datalength + dummydatalength;
                }
                xorKey.reset();
                // The key has one byte per header byte, each 1 + Functions.random() % 135, and is
                // prepended so the receiver can read it in front of the data.
                for (int i = 0; i < SIPProvider.getProvisioningInfo().getHeaderLength(); i++) {
                    xorKey.appendByte((1 + (int) ((Functions.random() % 135))));
                }
                sMessageBuffer.prepend(xorKey);
                datalength = sMessageBuffer.length;
                d = sMessageBuffer.arr;
                off = sMessageBuffer.offset;
                for (int i = (SIPProvider.getProvisioningInfo().getHeaderLength()); i < datalength + SIPProvider.getProvisioningInfo().getHeaderLength(); i++) {
                    // xor each byte after the key with the key byte at i % headerLength; the key bytes stay as they are
                    d[off + i] = (byte) (d[off + i] ^ d[off + (i % SIPProvider.getProvisioningInfo().getHeaderLength())]);
                }
            }
        } else {
            if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
                if (SIPProvider.DEBUG) {
                    Timber.d("sending signal not xor but header");
                }
                // Without XOR, the provider's own encoding is applied and the provisioned HEADER
                // is placed in front.
                sipProvider.encode(sMessageBuffer);
                sMessageBuffer.prepend(SIPProvider.getProvisioningInfo().HEADER);
                if (SIPProvider.getProvisioningInfo().HEADER.getLength() > 3) {
                    // If HEADER has more than three bytes, its fourth byte is replaced with a
                    // value from 0xB0 to 0xBE, since nextInt(15) returns 0 to 14.
                    sMessageBuffer.arr[sMessageBuffer.offset + 3] = (byte) (0xB0 + (new Random()).nextInt(15));
                }

                // Random padding is appended only when the size plus padding stays under 2000.
                int datalength = ((int) Functions.random() % 100);
                int size = sMessageBuffer.length;
                byte d[] = sMessageBuffer.arr;
                int off = sMessageBuffer.offset;
                if (size + datalength < 2000) {
                    for (int i = size; i < size + datalength; i++) {
                        d[i + off] = (byte) (Functions.random() & 0xFF);
                    }
                    sMessageBuffer.length = size + datalength;
                }
            }
        }
        return sMessageBuffer;
    }

}
