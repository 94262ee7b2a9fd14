package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util;

import java.util.ArrayList;
import java.util.List;

import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.ecc.Curve;
import org.signal.libsignal.protocol.ecc.ECKeyPair;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

/**
 * Generates the local E2E key material: identity key pair, registration id, signed prekey and
 * batches of one-time prekeys.
 */
public class KeyHelper {

    private KeyHelper() {
    }

    public static IdentityKeyPair generateIdentityKeyPair() {
        return IdentityKeyPair.generate();
    }

    public static int generateRegistrationId(boolean extendedRange) {
        return org.signal.libsignal.protocol.util.KeyHelper.generateRegistrationId(extendedRange);
    }

    /**
     * The signed prekey's public key is signed with the identity private key.
     */
    public static SignedPreKeyRecord generateSignedPreKey(IdentityKeyPair identityKeyPair, int signedPreKeyId) throws InvalidKeyException {
        ECKeyPair keyPair = Curve.generateKeyPair();
        byte[] signature = Curve.calculateSignature(identityKeyPair.getPrivateKey(), keyPair.getPublicKey().serialize());
        return new SignedPreKeyRecord(signedPreKeyId, System.currentTimeMillis(), keyPair, signature);
    }

    /**
     * Ids run from start to start + count - 1.
     */
    public static List<PreKeyRecord> generatePreKeys(int start, int count) {
        List<PreKeyRecord> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            results.add(new PreKeyRecord(start + i, Curve.generateKeyPair()));
        }
        return results;
    }
}
