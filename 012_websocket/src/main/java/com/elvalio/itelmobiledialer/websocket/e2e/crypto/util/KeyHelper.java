package com.elvalio.itelmobiledialer.websocket.e2e.crypto.util;

import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.ecc.Curve;
import org.signal.libsignal.protocol.ecc.ECKeyPair;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Key generation for E2E sign-up and prekey refills: identity key pair, registration id, a signed
 * prekey (signed by the identity key) and runs of one-time prekeys.
 */
public class KeyHelper {

    public static IdentityKeyPair generateIdentityKeyPair() {
        return IdentityKeyPair.generate();
    }

    public static int generateRegistrationId(boolean extendedRange) {
        return org.signal.libsignal.protocol.util.KeyHelper.generateRegistrationId(extendedRange);
    }

    public static SignedPreKeyRecord generateSignedPreKey(IdentityKeyPair identityKeyPair, int signedPreKeyId) throws InvalidKeyException {
        ECKeyPair keyPair = Curve.generateKeyPair();
        byte[] signature = Curve.calculateSignature(identityKeyPair.getPrivateKey(), keyPair.getPublicKey().serialize());
        return new SignedPreKeyRecord(signedPreKeyId, System.currentTimeMillis(), keyPair, signature);
    }

    /**
     * count records with consecutive ids from start.
     */
    public static List<PreKeyRecord> generatePreKeys(int start, int count) {
        List<PreKeyRecord> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            results.add(new PreKeyRecord(start + i, Curve.generateKeyPair()));
        }
        return results;
    }
}
