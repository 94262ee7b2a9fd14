package com.elvalio.itelmobiledialer.signalling.encoding;

import java.nio.charset.StandardCharsets;

public class XorRotateCipher {
    static {
        try {
            System.loadLibrary("revecoder");
        } catch (Exception ignored) {}
    }

    /**
     * Encodes plaintext with the given key using the native encoder.
     *
     * @param plaintext string to encode (UTF-8 bytes used)
     * @param key       key (UTF-8 encoded)
     * @return           encoded string, read as ASCII
     */
    public static String encrypt(String plaintext, String key) {
        if (plaintext == null) {
            throw new IllegalArgumentException("plaintext must not be null");
        }
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key must be non-empty");
        }
        byte[] inBytes  = plaintext.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

        // --- NATIVE INTEGRATION ---
        byte[] outBytes = nativeEncrypt(inBytes, keyBytes);

        // The native encoder's output is read as ASCII.
        return new String(outBytes, StandardCharsets.US_ASCII);
    }

    /**
     * Decodes a string encoded by {@link #encrypt}.
     *
     * @param ciphertext  string encoded by encrypt (ASCII)
     * @param key           same key used for encoding (UTF-8 encoded)
     * @return             decoded string (UTF-8)
     */
    public static String decrypt(String ciphertext, String key) {
        if (ciphertext == null) {
            throw new IllegalArgumentException("ciphertext must not be null");
        }
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key must be non-empty");
        }
        byte[] inBytes  = ciphertext.getBytes(StandardCharsets.US_ASCII);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

        // --- NATIVE INTEGRATION ---
        byte[] outBytes = nativeDecrypt(inBytes, keyBytes);

        // The decoded bytes are read as UTF-8, matching how encrypt took the plaintext.
        return new String(outBytes, StandardCharsets.UTF_8);
    }

    private static native byte[] nativeEncrypt(byte[] plaintextUtf8Bytes,
                                               byte[] keyUtf8Bytes);

    /** @see #nativeEncrypt */
    private static native byte[] nativeDecrypt(byte[] ciphertextAsciiBytes,
                                               byte[] keyUtf8Bytes);
}
