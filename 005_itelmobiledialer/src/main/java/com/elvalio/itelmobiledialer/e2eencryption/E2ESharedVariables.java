package com.elvalio.itelmobiledialer.e2eencryption;

import java.util.HashMap;

/** The user's own E2E key material and the retry threads waiting for a buddy's or group's keys. */
public class E2ESharedVariables {
    public static String privateKey;
    public static String publicKey;
    public static String seed;
    public static HashMap<String, Thread> threadHashMap = new HashMap<>();
}
