/*
 * Computes MD5 digests and renders them as hex text, either into a caller's byte buffer or as a
 * String. All hashing shares one static MessageDigest, so the hash methods are synchronized and
 * reset it before each use.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    static MessageDigest md5 = null;
    private static byte hex[] = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35,
            0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Hashes input.arr from input.offset for input.length bytes and appends the 32 hex characters
     * to result. result.arr must have room after position result.offset + result.length.
     */
    public synchronized static void hash(ByteArray result, ByteArray input) {
        md5.reset();
        md5.update(input.arr, input.offset, input.length);
        byte[] digest = md5.digest();
        toHex(digest, result);
    }

    public synchronized static String hash(String input) {
        md5.reset();
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // where the default differs.
        md5.update(input.getBytes());
        byte[] digest = md5.digest();

        StringBuilder sb = new StringBuilder();
        for (byte mdbyte : digest) {
            // Adding 0x100 forces three hex digits, and substring(1) then keeps a zero-padded
            // pair. For example, byte 0x0a gives 266, which is "10a", and that becomes "0a".
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    public synchronized static String hash(byte[] input) {
        md5.reset();
        md5.update(input);
        byte[] digest = md5.digest();

        StringBuilder sb = new StringBuilder();
        for (byte mdbyte : digest) {
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Writes two characters per digest byte, high nibble first, each picked from the 16-entry hex
     * table. The >>> 4 followed by & 0x0f removes sign extension from negative bytes.
     */
    public static void toHex(byte[] digest, ByteArray result) {
        int index = result.offset + result.length;
        for (int i = 0; i < digest.length; i++) {
            result.arr[index + (i << 1)] = hex[(digest[i] >>> 4) & 0x0f];
            result.arr[index + (i << 1) + 1] = hex[digest[i] & 0x0f];

        }

        // Length grows by twice the digest size, 32 for MD5, so a later append lands after these
        // characters.
        result.length += digest.length << 1;
    }
}
