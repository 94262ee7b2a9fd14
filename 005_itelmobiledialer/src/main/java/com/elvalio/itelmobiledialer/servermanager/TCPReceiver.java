package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.net.ClientWebsocket;
import com.elvalio.itelmobiledialer.net.PseudoSSLSocket;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.protocol.builder.HTTPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.IMAPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.MQTTMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.RTMPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.SSHConnectionManager;
import com.elvalio.itelmobiledialer.protocol.builder.TLSMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.domain.DNSImplementation;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One thread per TCP connection. The extension selects the handshake and the framing of every
 * message in both directions. messageTobeSent limits how many sends are allowed before the
 * receiver becomes receive-only.
 */
public class TCPReceiver extends Thread {

    private final static int BUFFER_SIZE = 4096;
    /**
     * Three bytes written in front of the 2-byte size on the "506" send path.
     */
    private static byte[] SSL_HEADER = {0x17, 0x3, 0x3};
    private static int ID = 0;
    private Socket socket;
    private String extension;
    private InetSocketAddress socketAddress;
    private TCPSocketManager tcpSocketManager;
    private ByteArray signalReceiveBuffer;
    private ByteArray signalSendBuffer;
    private boolean running;
    private boolean waitForInitialization;
    private boolean receiveOnly;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int messageTobeSent;
    private String domain;
    public boolean runningForMedia;
    private ByteArray header;
    private SSHConnectionManager sshConnectionManager;
    private IMAPMessageBuilder imapMessageBuilder;
    private RTMPMessageBuilder rtmpMessageBuilder;

    /**
     * Synchronized so receivers built at the same time always get distinct name suffixes.
     */
    private static synchronized int getNewID() {
        return ID++;
    }

    public TCPReceiver(TCPSocketManager tcpSocketManager, InetSocketAddress socketAddress, String extension, ByteArray header, String domain) {
        // Integer.MAX_VALUE as the send limit means the limit is in practice never reached.
        this(tcpSocketManager, socketAddress, extension, header, Integer.MAX_VALUE, domain);
    }

    public TCPReceiver(TCPSocketManager tcpSocketManager, InetSocketAddress socketAddress, String extension, ByteArray header, int messageTobeSent, String domain) {
        super("TCPReceiver_" + extension + "_" + getNewID());
        this.tcpSocketManager = tcpSocketManager;
        this.extension = extension;
        this.socketAddress = socketAddress;
        this.header = header;
        this.messageTobeSent = messageTobeSent;
        this.domain = domain;
        signalReceiveBuffer = new ByteArray(BUFFER_SIZE);
        signalSendBuffer = new ByteArray(BUFFER_SIZE);
        runningForMedia = false;
    }

    /**
     * Each handshake must finish before the streams are taken. A failed handshake throws, and
     * run() then shuts the receiver down. "506", "501", "509" and "502" use the receive buffer as
     * scratch space during the handshake, which is fine because every receive resets the buffer
     * first.
     */
    private void initializeSocket() throws Exception {
        switch (extension) {
            case "503":
                //Websocket Secure
            case "116":
                //DNS over SSL
                socket = ClientWebsocket.createSSLSocket(socketAddress.getAddress(), socketAddress.getPort());
                break;
            case "506":
                //HTTPS
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                if (!PseudoSSLSocket.startClientHandshake(socket, domain, signalReceiveBuffer.arr)) {
                    throw new Exception("SSL Handshake failed");
                }
                break;
            case "507":
                //MQTT
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                if (!MQTTMessageBuilder.startClientHandshake(socket)) {
                    throw new Exception("MQTT Handshake failed");
                }
                break;
            case "501":
                //TLS
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                if (!TLSMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("TLS Handshake failed");
                }
                break;
            case "505":
                //SSH
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                sshConnectionManager = new SSHConnectionManager();
                if (!sshConnectionManager.startClientHandShake(socket)) {
                    throw new Exception("SSH Handshake failed");
                }
                break;
            case "509":
                //IMAP
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                imapMessageBuilder = new IMAPMessageBuilder();
                if (!IMAPMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("IMAP Handshake failed");
                }
                break;
            case "502":
                //RTMP
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                rtmpMessageBuilder = new RTMPMessageBuilder();
                if (!rtmpMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("RTMP Handshake failed");
                }
                break;
            default:
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                break;
        }
        // A read blocks for at most 120 s before the socket throws SocketTimeoutException.
        // No-delay sends small framed messages immediately instead of batching them.
        socket.setSoTimeout(120 * 1000);
        socket.setTcpNoDelay(true);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    @Override
    public void run() {
        running = true;
        receiveOnly = false;
        if (SIPProvider.DEBUG) {
            Timber.i("Starting " + getName());
        }
        try {
            // sendMessage waits while this flag is true. That covers the gap between the streams
            // being assigned and the flag being cleared.
            waitForInitialization = true;
            initializeSocket();
            waitForInitialization = false;

            if (SIPProvider.DEBUG) {
                Timber.i("Started " + getName() + " messageTobeSent: " + messageTobeSent);
            }
            // Each pass handles exactly one framed message. Any read or framing error leaves the
            // loop, and finally closes everything.
            while (running) {
                receiveOnePacket();
            }
        } catch (Exception e) {
            if (SIPProvider.DEBUG) {
                Timber.e(e);
            }
            return;
        } finally {
            shutdown();
        }
    }

    private void receiveOnePacket() throws Exception {

        signalReceiveBuffer.reset();
        int headerLen = 0;
        int dataLen = 0;
        if (header != null) {
            headerLen = header.length;
        }
        switch (extension) {
            //DNS
            case "116":
                //entire packet
                signalReceiveBuffer.length = Functions.readByte(inputStream, 0, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                signalReceiveBuffer.length = DNSImplementation.parseDNSResponse(signalReceiveBuffer.arr, signalReceiveBuffer.offset, signalReceiveBuffer.length);
                break;
            //2 byte size after the header
            case "500":
            // Reads the header plus a 2-byte size, then reads the data in right after the header,
            // overwriting the size bytes. Example: a 4-byte header and a size of 16 read 6 bytes,
            // then 16 bytes at offset 4, giving a length of 20.
            case "503":
                //read size from the received packet
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, headerLen + 2);
                dataLen = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(headerLen, dataLen);
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen, dataLen);
                signalReceiveBuffer.length = headerLen + dataLen;
                break;
            //HTTPS - 2 byte size after the 3 byte SSL header
            case "506":
                //read SSL header and size
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, 5);
                dataLen = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + 3);
                checkReceiveLength(0, dataLen);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, dataLen);
                break;
            //MQTT
            case "507":
                //read entire packet
                signalReceiveBuffer.length = MQTTMessageBuilder.readBytes(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                // In media mode, removes the 2-byte size that the "507" send path places in front
                // of the data.
                if (runningForMedia) {
                    //remove extra 2 bytes, these are added for MQTT
                    signalReceiveBuffer.dropBytes(signalReceiveBuffer.offset + headerLen, 2);
                }
                break;
            //TLS
            case "501":
                // Same framing as "506": 3 prefix bytes, a 2-byte size, then the payload read from
                // offset 0. "509" uses 41 prefix bytes, and "502" uses only the 2-byte size.
                headerLen = 3;
                //read size from the received packet
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, headerLen + 2);
                dataLen = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(0, dataLen);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, dataLen);
                break;
            //RTMP
            case "502":
                //read size from the received packet
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, 2);
                dataLen = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                checkReceiveLength(0, dataLen);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, dataLen);
                break;
            //IMAP
            case "509":
                headerLen = 41;
                //read size from the received packet
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, headerLen + 2);
                dataLen = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(0, dataLen);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, dataLen);
                break;
            //SSH
            case "505":
                //read entire packet
                signalReceiveBuffer.length = sshConnectionManager.getDataFromSSHStream(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                break;
            //HTTP
            case "504":
                signalReceiveBuffer.length = HTTPMessageBuilder.receiveData(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                if (runningForMedia) {
                    //remove extra 2 bytes, these are added for HTTP
                    signalReceiveBuffer.dropBytes(signalReceiveBuffer.offset + headerLen, 2);
                }
                break;
            default:
                break;
        }

        if (SIPProvider.DEBUG) {
            Timber.i("In " + getName() + " headerLen: " + headerLen + " received data length: " + signalReceiveBuffer.length);
        }

        if (signalReceiveBuffer.length > 0) {
            tcpSocketManager.processReceivedMessgage(signalReceiveBuffer);
        }
    }

    /**
     * Rejects negative sizes and sizes that would not fit after offset+start. start is headerLen
     * only when the data is placed after the header. Example: a 4096-byte buffer at offset 0 with
     * a 4-byte header allows at most 4092 bytes.
     */
    private void checkReceiveLength(int start, int dataLen) throws IOException {
        if (dataLen < 0 || dataLen > signalReceiveBuffer.arr.length - signalReceiveBuffer.offset - start) {
            throw new IOException("Invalid packet length: " + dataLen);
        }
    }

    public boolean sendMessage(byte[] data, int offset, int length) throws IOException, InterruptedException {

        // Once the send limit is used up, the receiver stays receive-only and every later send
        // returns false.
        if (receiveOnly || messageTobeSent <= 0) {
            setAsReceiveOnly();
            return false;
        }

        if (outputStream == null || socket.isClosed()) {
            return false;
        }

        if (SIPProvider.DEBUG) {
            Timber.i("Sending message using " + getName() + " length: " + length + " messageTobeSent: " + messageTobeSent);
        }

        // The count drops before the write, so a send that then fails still uses up its share.
        messageTobeSent--;
        while (waitForInitialization) {
            Thread.sleep(20);
        }

        // Encoding and writing happen under one lock, so concurrent senders never interleave in
        // the shared send buffer or on the stream.
        synchronized (this) {
            encodeMessage(data, offset, length);
            outputStream.write(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
        }
        return true;
    }

    /**
     * Rebuilds the outgoing frame in signalSendBuffer starting at offset 0 for each message.
     */
    private void encodeMessage(byte[] data, int offset, int length) {
        signalSendBuffer.offset = 0;
        signalSendBuffer.length = 0;

        switch (extension) {
            //DNS - 2 byte size header
            case "116":
                if (SIPProvider.DEBUG) {
                    Timber.i("Creating dns packet with domain: " + domain);
                }
                // The request is written 2 bytes in, leaving room for its size in front. Example:
                // a 30-byte request gets 30 written in bytes 0 and 1, for a total length of 32.
                signalSendBuffer.length = DNSImplementation.prepareDNSRequest(data, offset, length, signalSendBuffer.arr, signalSendBuffer.offset + 2, domain, SIPProvider.getProvisioningInfo().signallingPacketSendingLimit);
                //write size
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                signalSendBuffer.length += 2;
                break;
            //SSH
            case "505":
                signalSendBuffer.copy(data, offset, length);
                sshConnectionManager.createSSHPacket(signalSendBuffer);
                break;
            //HTTPS
            case "506":
                //TLS SSL header
                signalSendBuffer.append(SSL_HEADER);
                //write size
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                signalSendBuffer.length += 2;
                //now append the data
                signalSendBuffer.append(data, offset, length);
                break;
            //MQTT
            case "507":
                // In media mode, a 2-byte size goes in front of the data before publishing. The
                // receive path drops it again.
                if (runningForMedia) {
                    //write size
                    Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset, length);
                    signalSendBuffer.length += 2;
                }
                //append the data
                signalSendBuffer.append(data, offset, length);
                MQTTMessageBuilder.publish(signalSendBuffer);
                break;
            //TLS
            case "501":
                signalSendBuffer.append(data, offset, length);
                signalSendBuffer.length = TLSMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            //HTTP
            case "504":
                // In media mode, the body carries the header, a 2-byte data size, then the data.
                // The size counts only the data, not the header.
                if (runningForMedia) {
                    if (header != null && header.length > 0) {
                        System.arraycopy(header.arr, header.offset, signalSendBuffer.arr, signalSendBuffer.offset, header.length);
                        signalSendBuffer.length = header.length;
                    }
                    //write size as part of http body
                    Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                    signalSendBuffer.length += 2;
                }
                //now append the data in http body
                signalSendBuffer.append(data, offset, length);
                signalSendBuffer.length = HTTPMessageBuilder.getRequest(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            //IMAP
            case "509":
                //append the data
                signalSendBuffer.append(data, offset, length);
                signalSendBuffer.length = imapMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            //RTMP
            case "502":
                //append the data
                signalSendBuffer.append(data, offset, length);
                signalSendBuffer.length = rtmpMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            // Layout is header, 2-byte size, then data, which is what the "500"/"503" receive path
            // expects. Example: a 4-byte header and 10 bytes of data give 16 bytes.
            default:
                //copy the header, then a 2 byte data length
                if (header != null && header.length > 0) {
                    System.arraycopy(header.arr, header.offset, signalSendBuffer.arr, signalSendBuffer.offset, header.length);
                    signalSendBuffer.length = header.length;
                }
                //write size
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                signalSendBuffer.length += 2;
                //now append the data
                signalSendBuffer.append(data, offset, length);
                break;
        }
    }

    public boolean isReceiveOnly() {
        return receiveOnly;
    }

    public boolean isAvailableForSending() {
        // running is set only inside run(), so a receiver that has not started yet reports false.
        return !(isReceiveOnly()) && running;
    }

    private void setAsReceiveOnly() {
        receiveOnly = true;
    }

    /**
     * Can run before the streams exist and can run more than once. Each close error, including one
     * from a null stream, is swallowed so the remaining closes still happen. Clearing
     * waitForInitialization releases any sender that is waiting, and receiveOnly makes later sends
     * return false.
     */
    public void shutdown() {
        Timber.i("Shutting down: %s", getName());
        running = false;
        receiveOnly = true;
        waitForInitialization = false;
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        try {
            outputStream.close();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
    }
}
