package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the packet server's E2E replies (type 111) to the requests of E2EPublicKeyRequestSender.
 * A reply with a nonce (5) for a buddy (0xA0) or group (0x3F) is answered with the hashed key
 * request; a reply with the keys (0xA1 public key, 0xA2 seed, 0xA3 group private key) is stored
 * through DatabaseHook and ends the request's retries. A buddy reply with a private key answers a
 * request for the user's own number: those keys are the user's own (E2ESharedVariables).
 */
public final class E2EPublicKeyResponseReceiver {

    public static final int PASSWORD_NONCE = 5;
    public static final int BUDDY = 0xA0;
    public static final int GROUP_ID = 0x3F;
    public static final int PUBLIC_KEY = 0xA1;
    public static final int SEED = 0xA2;
    public static final int GROUP_PRIVATE_KEY = 0xA3;

    private static final ConcurrentHashMap<String, E2ERequestRetryHelper> retryHelpers = new ConcurrentHashMap<>();

    public static void addE2ERequestRetryHelper(String key, E2ERequestRetryHelper helper) {
        retryHelpers.put(key, helper);
    }

    public static void removeE2ERequestRetryHelper(String key) {
        retryHelpers.remove(key);
    }

    public static void processE2EPublicKeyResponse(byte[] packet) {
        if (packet == null || packet.length < 4) return;
        int len = Math.min(((packet[2] & 0xff) << 8) | (packet[3] & 0xff), packet.length);
        String nonce = null, buddy = null, groupId = null, publicKey = null, seed = null, privateKey = null;
        int index = 4;
        while (index + 4 <= len) {
            int type = ((packet[index] & 0xff) << 8) | (packet[index + 1] & 0xff);
            int attLen = ((packet[index + 2] & 0xff) << 8) | (packet[index + 3] & 0xff);
            index += 4;
            if (index + attLen > len) break;
            String value = new String(packet, index, attLen, StandardCharsets.UTF_8);
            index += attLen;
            switch (type) {
                case PASSWORD_NONCE: nonce = value; break;
                case BUDDY: buddy = value; break;
                case GROUP_ID: groupId = value; break;
                case PUBLIC_KEY: publicKey = value; break;
                case SEED: seed = value; break;
                case GROUP_PRIVATE_KEY: privateKey = value; break;
                default: break;
            }
        }
        String key = buddy != null ? buddy : groupId;
        if (key == null) {
            Timber.e("processE2EPublicKeyResponse: neither buddy nor group in the reply");
            return;
        }
        E2ERequestRetryHelper helper = retryHelpers.get(key);
        if (publicKey == null && nonce != null) {
            if (helper != null) helper.setNonce(nonce);
            if (buddy != null) E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForBuddy(nonce, buddy);
            else E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForGroup(nonce, groupId);
            return;
        }
        if (publicKey == null) return;
        if (buddy != null && privateKey != null) {
            E2ESharedVariables.publicKey = publicKey;
            E2ESharedVariables.seed = seed;
            E2ESharedVariables.privateKey = privateKey;
        }
        if (buddy != null) {
            if (helper != null) helper.setPublicKeyAndSeed(publicKey, seed);
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeyAndSeedForBuddy(publicKey, seed, buddy);
        } else {
            if (helper != null) helper.setPublicKeySeedAndPrivateKey(publicKey, seed, privateKey);
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, publicKey, seed, privateKey);
        }
        Thread retry = E2ESharedVariables.threadHashMap.get(key);
        if (retry != null) retry.interrupt();
    }
}
