package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.util.Arrays;

/** Standard Base64 done in place in a buffer (which must have room for the encoded form). */
public class Base64 {
    /** Encodes b[off, off+len) in place; returns the encoded length. */
    public static int base64Encode(byte[] b, int off, int len) {
        byte[] enc = java.util.Base64.getEncoder().encode(Arrays.copyOfRange(b, off, off + len));
        System.arraycopy(enc, 0, b, off, enc.length);
        return enc.length;
    }

    /** Decodes b[off, off+len) in place; returns the decoded length. */
    public static int base64Decode(byte[] b, int off, int len) {
        byte[] dec = java.util.Base64.getMimeDecoder().decode(Arrays.copyOfRange(b, off, off + len));
        System.arraycopy(dec, 0, b, off, dec.length);
        return dec.length;
    }
}
