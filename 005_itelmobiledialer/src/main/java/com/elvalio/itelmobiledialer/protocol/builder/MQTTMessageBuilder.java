/*
 * Frames bytes as MQTT-style packets using caller-supplied buffers and sockets; the class itself
 * holds only constants. connect builds a CONNECT packet from two random words, and
 * acknowledgeConnection builds a CONNACK. The publish overloads put a PUBLISH header and a random
 * length-prefixed topic in front of a payload. readBytes reads one packet and removes its header
 * and topic so that only the payload stays in the buffer. The client handshake writes a CONNECT
 * and then reads one packet, while the server handshake reads one packet and then writes the
 * CONNACK.
 */
package com.elvalio.itelmobiledialer.protocol.builder;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class MQTTMessageBuilder {

    private static final byte CONN = 0x10;
    private static final byte CONN_FLAGS = (byte) (0x02);
    private static final String TAG = "MQTTMessageBuilder";

    private static final int ACK_FLAGS = 0;
    private static final byte CONN_ACK = (byte) (0x20);
    private static final byte PUBLISH = (byte) (0x31);

    /**
     * Trace from index 0: the type byte goes to 0 and the length byte is reserved at 1. putInt
     * writes at 2 and the index moves to 4. Byte 1 becomes 4 - 2 = 2, and the method returns 4
     * bytes to send.
     */
    public static int acknowledgeConnection(byte[] sMessageBuffer) {
        int index = 0;

        sMessageBuffer[index++] = CONN_ACK;
        int len_index = index;

        index++;
        Functions.putInt(sMessageBuffer, index, ACK_FLAGS);
        index += 2;

        sMessageBuffer[len_index] = (byte) ((index - 2) & 0xff);

        return index;
    }

    /**
     * Builds the header in a 64-byte scratch array, so 1 type byte, up to 4 length bytes, 2
     * length-prefix bytes and the random word must fit in 64. The header is then prepended to the
     * payload already in sMessageBuffer.
     */
    public static int publish(ByteArray sMessageBuffer) {
        byte[] buff = new byte[64];

        byte[] randomWord = Functions.getRandomWord().getBytes();
        int index = 0;

        // Publish Message
        buff[index++] = PUBLISH;
        // The remaining length counts the payload, the topic word and its two-byte prefix.
        // Example: a 200-byte payload and a 6-byte word give 208.
        int remainingLength = sMessageBuffer.length + randomWord.length + 2;
        // Variable-length encoding with the low 7 bits first and the high bit set on every byte
        // except the last. Example: 208 is written as 0xD0 (80 | 0x80) followed by 0x01. The value
        // is at least 2, so the loop always writes at least one byte.
        while (remainingLength > 0) {
            byte digit = (byte) (remainingLength % 128);
            remainingLength /= 128;
            if (remainingLength > 0) {
                digit |= 0x80;
            }
            buff[index++] = digit;
        }
        Functions.putInt(buff, index, randomWord.length);
        index += 2;
        System.arraycopy(randomWord, 0, buff, index, randomWord.length);
        index += randomWord.length;
        sMessageBuffer.prepend(buff, 0, index);
        return sMessageBuffer.length;
    }

    /**
     * Writes in place starting at index: the header, then the random topic, then a copy of length
     * bytes from data at offset. It returns the index just past the payload, so sMessageBuffer
     * needs room for the header plus length bytes.
     */
    public static int publish(byte[] data, int offset, int length, byte[] sMessageBuffer, int index) {
        // Publish Message
        sMessageBuffer[index++] = PUBLISH;
        byte[] randomWord = Functions.getRandomWord().getBytes();
        int remainingLength = length + randomWord.length + 2;
        while (remainingLength > 0) {
            byte digit = (byte) (remainingLength % 128);
            remainingLength /= 128;
            if (remainingLength > 0) {
                digit |= 0x80;
            }
            sMessageBuffer[index++] = digit;
        }
        Functions.putInt(sMessageBuffer, index, randomWord.length);
        index += 2;
        System.arraycopy(randomWord, 0, sMessageBuffer, index, randomWord.length);
        index += randomWord.length;

        System.arraycopy(data, offset, sMessageBuffer, index, length);
        index += length;
        return index;
    }

    /**
     * The body size goes in a single length byte, computed as index - 2. That equals the byte
     * count after the type and length bytes when the packet starts at 0, as it does in
     * startClientHandshake. The & 0xff keeps only the low 8 bits of that count.
     */
    public static int connect(byte[] sMessageBuffer, int index) {
        String id = Functions.getRandomWord();
        String pass = Functions.getRandomWord();

        sMessageBuffer[index++] = CONN;
        int len_index = index;
        index++;

        Functions.putInt(sMessageBuffer, index, id.length());
        index += 2;
        System.arraycopy(id.getBytes(), 0, sMessageBuffer, index, id.length());
        index += id.length();

        sMessageBuffer[index++] = (byte)3; // Version 3

        sMessageBuffer[index++] = CONN_FLAGS;

        Functions.putInt(sMessageBuffer, index, 60); //60 seconds KeepAlive Timeout
        index += 2;

        Functions.putInt(sMessageBuffer, index, pass.length()); // Client Id Length
        index += 2;
        System.arraycopy(pass.getBytes(), 0, sMessageBuffer, index, pass.length());
        index += pass.length();

        sMessageBuffer[len_index] = (byte) ((index - 2) & 0xff);
        return index;
    }

    /**
     * The first byte read is the fixed header. The remaining length is decoded 7 bits at a time,
     * so bytes 0xD0 0x01 give 80 + (1 << 7) = 208. Then that many bytes are read starting at
     * offset, which overwrites the header byte. The first two bytes are treated as the topic
     * length. The payload is shifted down over the topic, and the method returns offset plus the
     * payload size. For a CONNACK body of two zero bytes, this returns offset.
     */
    public static int readBytes(InputStream is, byte[] buff, int offset) throws Exception {
        int index = offset;
        index = Functions.readByte(is, buff, index, 1);

        int k = -1;
        int data = 0;
        int length = 0;
        int multiplier = 0;
        // Variable length "remaining length" field, 7 bits per byte
        do {
            k = is.read();
            if (k < 0) {
                throw new Exception("Socket Closed");
            }

            // The multiplier steps through 0, 7, 14 and 21, so at most four length bytes are
            // accepted before a fifth one throws.
            if (multiplier > 21) {
                throw new Exception("Malformed remaining length");
            }

            k &= 0xFF;
            data = k & 0x7f;
            length |= data << multiplier;
            multiplier += 7;

            index++;
        } while ((k & 0x80) != 0);

        // Rejects a length below 2, which could not hold the topic-length field, and any length
        // larger than the space left in buff after offset.
        if (offset < 0 || length < 2 || length > buff.length - offset) {
            throw new Exception("Invalid remaining length: " + length);
        }

        index = offset;
        index = Functions.readByte(is, buff, index, length);
        int received = index - offset;
        // Fewer than 2 bytes means the topic-length field was never received, which is reported as
        // a closed socket.
        if (received < 2 || received > length) {
            throw new Exception("Socket Closed");
        }
        length = Functions.byteArrayToint(buff, offset);
        if (length < 0 || length > received - 2) {
            throw new Exception("Invalid topic length: " + length);
        }
        int dataSize = index - offset - length - 2;

        // Copying forward works even though source and destination overlap, because each
        // destination index is below its source index.
        for (int i = 0; i < dataSize; i++) {
            buff[offset + i] = buff[offset + i + 2 + length];
        }
        dataSize += offset;
        return dataSize;
    }

    public static boolean startServerHandshake(Socket s) throws Exception {
        s.setTcpNoDelay(true);
        InputStream is = s.getInputStream();
        OutputStream os = s.getOutputStream();

        // The 1024-byte buffer is the upper limit on the remaining length that readBytes will
        // accept.
        byte[] buff = new byte[1024];
        // readBytes either throws or returns a value of at least 0 here, so the check below passes
        // on every normal return. Read failures reach the caller as exceptions, not as false.
        int index = readBytes(is, buff, 0);

        if (index > -1) {
            // The CONNACK is built over the same buffer starting at 0, which replaces the bytes
            // just read.
            index = acknowledgeConnection(buff);
            os.write(buff, 0, index);

            return true;
        }

        return false;
    }

    /**
     * The CONNECT is written before anything is read. The reply is only parsed by readBytes and is
     * not checked against CONN_ACK.
     */
    public static boolean startClientHandshake(Socket s) throws Exception {
        s.setTcpNoDelay(true);
        InputStream is = s.getInputStream();
        OutputStream os = s.getOutputStream();

        byte[] buff = new byte[1024];
        int index = connect(buff, 0);
        os.write(buff, 0, index);

        index = readBytes(is, buff, 0);
        if (index > -1) {
            return true;
        }

        return false;
    }
}
