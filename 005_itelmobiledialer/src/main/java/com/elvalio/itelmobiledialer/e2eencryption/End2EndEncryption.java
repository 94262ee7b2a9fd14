/*
 * Declares native encrypt and decrypt routines that take a key and a seed with string or
 * byte-array data. They are implemented in the "rsa" library, which is loaded when the class
 * initializes; an Exception thrown by that load is only logged.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.logger.Timber;

public class End2EndEncryption {

    static {
        try {
            System.loadLibrary("rsa");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static native String getEncryptedString(String data, String key, String seed);

    public static native String getDecryptedString(String data, String key, String seed);

    public static native byte[] getEncryptedByte(String data, String key, String seed);

    public static native String getDecryptedByte(byte[] data, String key, String seed);

    public static native byte[] encrypt(byte[] data, String key, String seed);

    public static native byte[] decrypt(byte[] data, String key, String seed);
}
