package com.elvalio.itelmobiledialer.protocol.builder;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

/**
 * Byte helpers shared by the framings: exact reads from streams, big-endian 16-bit fields, random fill.
 */
public class Functions {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

    /** A non-negative random number. */
    public static long random() {
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }

    /** Reads exactly len bytes into b at off; returns off + len. */
    public static int readByte(InputStream in, byte[] b, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(b, off + done, len - done);
            if (n < 0) throw new EOFException();
            done += n;
        }
        return off + len;
    }

    public static int readByte(InputStream in, byte[] b, int len) throws IOException {
        return readByte(in, b, 0, len);
    }

    /**
     * Reads one packet framed by a 16-bit big-endian length (DNS over TCP) into b at off, the length field
     * dropped; skip is the number of bytes to discard first. Returns the packet length.
     */
    public static int readByte(InputStream in, int skip, byte[] b, int off) throws IOException {
        if (skip > 0) readByte(in, new byte[skip], 0, skip);
        readByte(in, b, off, 2);
        int len = byteArrayToint(b, off);
        readByte(in, b, off, len);
        return len;
    }

    /** Unsigned 16-bit big-endian value at off. */
    public static int byteArrayToint(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    /** Writes v as 16-bit big-endian at off. */
    public static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    /** The media framing's 16-bit big-endian field. */
    public static void putInt2(byte[] b, int off, int v) {
        putInt(b, off, v);
    }

    public static int getInt2(byte[] b, int off) {
        return byteArrayToint(b, off);
    }

    /** Writes the low 32 bits of v big-endian at off. */
    public static void putLong4(byte[] b, int off, long v) {
        putInt(b, off, (int) (v >> 16));
        putInt(b, off + 2, (int) v);
    }

    /** Unsigned 32-bit big-endian value at off. */
    public static long getLong4(byte[] b, int off) {
        return ((long) byteArrayToint(b, off) << 16) | byteArrayToint(b, off + 2);
    }

    public static String getRandomWord() {
        return getRandomWord(4 + RANDOM.nextInt(8));
    }

    public static String getRandomWord(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        return sb.toString();
    }

    public static byte[] getRandomData(int len) {
        byte[] b = new byte[len];
        getRandomData(b, 0, len);
        return b;
    }

    public static void getRandomData(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) b[off + i] = (byte) RANDOM.nextInt(256);
    }

    public static String bytesToHex(ByteArray b) {
        return b == null ? "" : byteArrayToHexString(b.getBytes(), b.length);
    }

    public static String byteArrayToHexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) sb.append(HEX[(b[i] >> 4) & 15]).append(HEX[b[i] & 15]);
        return sb.toString();
    }

    /** Little-endian 16-bit PCM bytes to shorts; returns the number of shorts. */
    public static int convertByteToShort(byte[] src, int off, int len, short[] dst, int dstOff) {
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            dst[dstOff + i] = (short) ((src[off + 2 * i] & 0xff) | (src[off + 2 * i + 1] << 8));
        }
        return n;
    }
}
