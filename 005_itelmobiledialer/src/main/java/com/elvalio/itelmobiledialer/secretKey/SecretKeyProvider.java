package com.elvalio.itelmobiledialer.secretKey;

import com.elvalio.logger.Timber;

public class SecretKeyProvider {

    static {

        // Loads the native library once, when the class is first used. Every native method below
        // depends on it.
        try {
            System.loadLibrary("secret_key");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static native String getSharedPrefCodec();

    public static native String getSharedPrefAlgorithm();

    public static native String getSharedPrefCipherAlgorithmMode();

    public static native String generateSharedKey(String key);

    public static native String generateDatabaseKey(String key);

    public static native String generateInitVector(String key);
}
