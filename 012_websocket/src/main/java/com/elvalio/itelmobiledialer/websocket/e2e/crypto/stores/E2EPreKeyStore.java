/*
 * Keeps one-time prekeys for the Signal protocol in a database repository, each record serialized
 * and stored as unwrapped Base64 under its prekey id. Loading decodes the text back into a
 * PreKeyRecord, and storing also saves the record's public key in its own field.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.websocket.database.repo.OneTimePreKeyRepo;

import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.InvalidKeyIdException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.PreKeyStore;

/**
 * One-time prekeys in one_time_prekey, records as Base64.
 */
public class E2EPreKeyStore implements PreKeyStore {

    @Override
    public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
        String record = OneTimePreKeyRepo.get().getPreKeyRecord(preKeyId);
        if (record == null) {
            throw new InvalidKeyIdException("No one-time prekey " + preKeyId);
        }
        // A stored text that no longer parses is reported as InvalidKeyIdException, the same as a
        // missing id, so callers handle one kind of failure.
        try {
            return new PreKeyRecord(Base64.decode(record, Base64.NO_WRAP));
        } catch (InvalidMessageException e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public void storePreKey(int preKeyId, PreKeyRecord record) {
        OneTimePreKey data = new OneTimePreKey();
        data.preKeyID = preKeyId;
        data.record = Base64.encodeToString(record.serialize(), Base64.NO_WRAP);
        // If the key pair can't be read, the public key field keeps its default and the record is
        // still inserted.
        try {
            data.publicKey = Base64.encodeToString(record.getKeyPair().getPublicKey().serialize(), Base64.NO_WRAP);
        } catch (InvalidKeyException ignored) {
        }
        OneTimePreKeyRepo.insert(data);
    }

    @Override
    public boolean containsPreKey(int preKeyId) {
        // A null answer from the repository counts as not present.
        return Boolean.TRUE.equals(OneTimePreKeyRepo.get().containsOneTimePreKey(preKeyId));
    }

    @Override
    public void removePreKey(int preKeyId) {
        OneTimePreKeyRepo.get().deleteOneTimePreKey(preKeyId);
    }
}
