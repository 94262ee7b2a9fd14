/*
 * Keeps signed prekeys in a database repository as unwrapped Base64 records keyed by id, and saves
 * each one's public key alongside. A single load turns a missing or undecodable row into
 * InvalidKeyIdException. Listing decodes every row and aborts on the first bad one.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.websocket.database.repo.SignedPreKeyRepo;

import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.InvalidKeyIdException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Signed prekeys in signed_prekey, records as Base64.
 */
public class E2ESignedPreKeyStore implements SignedPreKeyStore {

    @Override
    public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
        String record = SignedPreKeyRepo.get().getSignedPreKeyRecord(signedPreKeyId);
        if (record == null) {
            throw new InvalidKeyIdException("No signed prekey " + signedPreKeyId);
        }
        // Parse failures are reported as InvalidKeyIdException, the same as a missing id.
        try {
            return new SignedPreKeyRecord(Base64.decode(record, Base64.NO_WRAP));
        } catch (InvalidMessageException e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public List<SignedPreKeyRecord> loadSignedPreKeys() {
        List<SignedPreKeyRecord> records = new ArrayList<>();
        // An empty table gives an empty list. One record that won't parse ends the whole load with
        // an AssertionError rather than giving a shorter list.
        for (String record : SignedPreKeyRepo.get().getAllSignedPreKeyRecords()) {
            try {
                records.add(new SignedPreKeyRecord(Base64.decode(record, Base64.NO_WRAP)));
            } catch (InvalidMessageException e) {
                throw new AssertionError(e);
            }
        }
        return records;
    }

    @Override
    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        SignedPreKey data = new SignedPreKey();
        data.signedPreKeyId = signedPreKeyId;
        data.record = Base64.encodeToString(record.serialize(), Base64.NO_WRAP);
        // If the key pair can't be read, the public key field keeps its default and the row is
        // still inserted.
        try {
            data.signed_preKey_public_key = Base64.encodeToString(record.getKeyPair().getPublicKey().serialize(), Base64.NO_WRAP);
        } catch (InvalidKeyException ignored) {
        }
        SignedPreKeyRepo.get().insertSignedPreKey(data);
    }

    @Override
    public boolean containsSignedPreKey(int signedPreKeyId) {
        // A null from the repository counts as not present.
        return Boolean.TRUE.equals(SignedPreKeyRepo.get().containsSignedPreKey(signedPreKeyId));
    }

    @Override
    public void removeSignedPreKey(int signedPreKeyId) {
        SignedPreKeyRepo.get().deleteSignedPreKey(signedPreKeyId);
    }
}
