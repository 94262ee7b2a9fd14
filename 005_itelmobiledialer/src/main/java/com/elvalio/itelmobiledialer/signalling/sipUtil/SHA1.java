/*
 * Computes the SHA-1 digest of text encoded as UTF-8 and renders it as 40 lower-case hex
 * characters.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
    /** Lower-case hex SHA-1 of the text; null hashes as the empty text. */
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(String.valueOf(text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, so each of the 20 digest bytes gives exactly two
            // characters, e.g. 0x0a gives 0a.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
