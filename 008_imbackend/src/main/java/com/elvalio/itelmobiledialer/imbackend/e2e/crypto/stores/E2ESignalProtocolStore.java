/*
 * Implements libsignal's SignalProtocolStore so that identity, session and prekey state lives in
 * the app database. Each method reads or writes through a repo singleton on every call and keeps
 * no copy in this object. The only field is the sender-key store, and both sender-key methods pass
 * straight through to it. Decode failures are handled by kind: prekey and signed prekey loads
 * rethrow them as InvalidKeyIdException, identity and session loads log them and return null or an
 * empty record, and the signed prekey list skips bad rows.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionRecordEntity;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;
import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.imbackend.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.OneTimePreKeyRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SignedPreKeyRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyIdException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord;
import org.signal.libsignal.protocol.state.KyberPreKeyRecord;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SessionRecord;
import org.signal.libsignal.protocol.state.SignalProtocolStore;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

/**
 * libsignal's store over the WSS database: the local identity and registration id from
 * local_user_data, remote identities from user_device, sessions from session_record, prekeys from
 * one_time_prekey and signed_prekey, sender keys through E2ESenderKeyStore. Records are kept as
 * Base64 text. Kyber prekeys are not used by this client: none is ever stored.
 */
public class E2ESignalProtocolStore implements SignalProtocolStore {

    /**
     * Created with this store, so each instance has its own sender-key store; storeSenderKey and
     * loadSenderKey only forward to it.
     */
    private final E2ESenderKeyStore senderKeyStore = new E2ESenderKeyStore();

    /**
     * Counterpart of encode: every value this class writes comes from encode, so reading it back
     * with the same NO_WRAP flag round-trips it.
     */
    private static byte[] decode(String value) {
        return Base64.decode(value, Base64.NO_WRAP);
    }

    /**
     * NO_WRAP gives one line with no trailing newline, so the same bytes always give the same
     * string, which saveIdentity relies on when it compares keys as text.
     */
    private static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    // identities

    @Override
    public IdentityKeyPair getIdentityKeyPair() {
        // Reads and parses the local row on every call, so the identity key pair must already be
        // saved in local user data before libsignal asks for it.
        return new IdentityKeyPair(decode(LocalUserDataRepo.get().getIdentityKeyPair()));
    }

    @Override
    public int getLocalRegistrationId() {
        return LocalUserDataRepo.get().getRegistrationId();
    }

    /**
     * Returns true when a different key was stored for this device before.
     */
    @Override
    public boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) {
        String key = encode(identityKey.serialize());
        // The address name is used as the user id, and its device id as the device id.
        UserDevice device = UserDeviceRepo.get().getDeviceInfoFromDeviceId(address.getName(), address.getDeviceId());
        // An unknown device gets a new row with no key, so replaced below comes out false: a first
        // save for a device returns false.
        if (device == null) {
            device = new UserDevice();
            device.userId = address.getName();
            device.userDeviceID = address.getDeviceId();
        } else if (key.equals(device.userIdentityPublicKey)) {
            // The new key matches the stored one when compared as Base64 text, so nothing is
            // written and false is returned.
            return false;
        }
        // True only when an earlier, different key was on the row; a new row or a row with a null
        // key gives false.
        boolean replaced = device.userIdentityPublicKey != null;
        device.userIdentityPublicKey = key;
        UserDeviceRepo.get().insertUserDeviceInfo(device);
        return replaced;
    }

    /**
     * Device identities come from the server's device list and session bundles, so every identity
     * is trusted; a changed key replaces the stored one in saveIdentity.
     */
    @Override
    public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) {
        return true;
    }

    @Override
    public IdentityKey getIdentity(SignalProtocolAddress address) {
        String key = UserDeviceRepo.get().getIdentityKeyOfUser(address.getName(), address.getDeviceId());
        // No stored key yields null, meaning no identity is known for this device.
        if (key == null) {
            return null;
        }
        try {
            return new IdentityKey(decode(key));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    // one-time prekeys

    @Override
    public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
        String record = OneTimePreKeyRepo.get().getPreKeyRecord(preKeyId);
        // A missing row, and below it an unparsable row, both surface as InvalidKeyIdException,
        // the exception this method declares.
        if (record == null) {
            throw new InvalidKeyIdException("No such prekey: " + preKeyId);
        }
        try {
            return new PreKeyRecord(decode(record));
        } catch (Exception e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public void storePreKey(int preKeyId, PreKeyRecord record) {
        OneTimePreKey data = new OneTimePreKey();
        data.preKeyID = preKeyId;
        data.record = encode(record.serialize());
        // If extracting the public key fails, the failure is logged and the row is still inserted,
        // with the full record but no separate publicKey.
        try {
            data.publicKey = encode(record.getKeyPair().getPublicKey().serialize());
        } catch (Exception e) {
            Timber.e(e);
        }
        OneTimePreKeyRepo.insert(data);
    }

    @Override
    public boolean containsPreKey(int preKeyId) {
        // Boolean.TRUE.equals maps a null answer from the repo to false instead of unboxing null.
        return Boolean.TRUE.equals(OneTimePreKeyRepo.get().containsOneTimePreKey(preKeyId));
    }

    @Override
    public void removePreKey(int preKeyId) {
        OneTimePreKeyRepo.get().deleteOneTimePreKey(preKeyId);
    }

    // sessions

    @Override
    public SessionRecord loadSession(SignalProtocolAddress address) {
        String record = SessionRecordRepo.get().getSessionRecord(address.getName(), address.getDeviceId());
        // A missing row and a parse failure both fall through to a new empty SessionRecord with no
        // session state.
        if (record != null) {
            try {
                return new SessionRecord(decode(record));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return new SessionRecord();
    }

    @Override
    public List<SessionRecord> loadExistingSessions(List<SignalProtocolAddress> addresses) throws NoSessionException {
        List<SessionRecord> records = new ArrayList<>();
        for (SignalProtocolAddress address : addresses) {
            // Presence is checked for each address before loading, so the first missing one throws
            // and no list is returned. A row that exists but fails to parse still yields an empty
            // record, not an exception.
            if (!containsSession(address)) {
                throw new NoSessionException(address, "No session for " + address);
            }
            records.add(loadSession(address));
        }
        return records;
    }

    @Override
    public List<Integer> getSubDeviceSessions(String name) {
        List<Integer> devices = SessionRecordRepo.get().getDevicesOfReceiver(name);
        // A null from the repo becomes an empty list, so callers can iterate without checking.
        return devices == null ? Collections.emptyList() : devices;
    }

    @Override
    public void storeSession(SignalProtocolAddress address, SessionRecord record) {
        // Each call builds a fresh entity keyed by receiver id and device id; whether an existing
        // row is replaced depends on insertSessionRecord.
        SessionRecordEntity data = new SessionRecordEntity();
        data.receiverId = address.getName();
        data.receiverDeviceId = address.getDeviceId();
        data.record = encode(record.serialize());
        SessionRecordRepo.get().insertSessionRecord(data);
    }

    @Override
    public boolean containsSession(SignalProtocolAddress address) {
        return Boolean.TRUE.equals(SessionRecordRepo.get().containsSession(address.getName(), address.getDeviceId()));
    }

    @Override
    public void deleteSession(SignalProtocolAddress address) {
        SessionRecordRepo.get().deleteSession(address.getName(), address.getDeviceId());
    }

    @Override
    public void deleteAllSessions(String name) {
        // Passes only the name, unlike deleteSession(address), which also passes the device id.
        SessionRecordRepo.get().deleteSession(name);
    }

    // signed prekeys

    @Override
    public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
        String record = SignedPreKeyRepo.get().getSignedPreKeyRecord(signedPreKeyId);
        // Same failure mapping as loadPreKey: a missing or unparsable record throws
        // InvalidKeyIdException.
        if (record == null) {
            throw new InvalidKeyIdException("No such signed prekey: " + signedPreKeyId);
        }
        try {
            return new SignedPreKeyRecord(decode(record));
        } catch (Exception e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public List<SignedPreKeyRecord> loadSignedPreKeys() {
        List<SignedPreKeyRecord> records = new ArrayList<>();
        for (String record : SignedPreKeyRepo.get().getAllSignedPreKeyRecords()) {
            try {
                // A corrupt row is logged and skipped rather than failing the whole list, so the
                // result can hold fewer records than the table.
                records.add(new SignedPreKeyRecord(decode(record)));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return records;
    }

    @Override
    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        SignedPreKey data = new SignedPreKey();
        data.signedPreKeyId = signedPreKeyId;
        data.record = encode(record.serialize());
        try {
            // As in storePreKey, a failed public-key extraction is logged and the row is inserted
            // without that column.
            data.signed_preKey_public_key = encode(record.getKeyPair().getPublicKey().serialize());
        } catch (Exception e) {
            Timber.e(e);
        }
        SignedPreKeyRepo.get().insertSignedPreKey(data);
    }

    @Override
    public boolean containsSignedPreKey(int signedPreKeyId) {
        return Boolean.TRUE.equals(SignedPreKeyRepo.get().containsSignedPreKey(signedPreKeyId));
    }

    @Override
    public void removeSignedPreKey(int signedPreKeyId) {
        SignedPreKeyRepo.get().removeSignedPreKey(signedPreKeyId);
    }

    // sender keys

    @Override
    public void storeSenderKey(SignalProtocolAddress sender, UUID distributionId, SenderKeyRecord record) {
        senderKeyStore.storeSenderKey(sender, distributionId, record);
    }

    @Override
    public SenderKeyRecord loadSenderKey(SignalProtocolAddress sender, UUID distributionId) {
        return senderKeyStore.loadSenderKey(sender, distributionId);
    }

    // Kyber prekeys: never generated or published by this client

    @Override
    public KyberPreKeyRecord loadKyberPreKey(int kyberPreKeyId) throws InvalidKeyIdException {
        // Throws rather than returning null; since nothing is ever stored, every id is unknown.
        throw new InvalidKeyIdException("No Kyber prekeys: " + kyberPreKeyId);
    }

    @Override
    public List<KyberPreKeyRecord> loadKyberPreKeys() {
        return Collections.emptyList();
    }

    /**
     * Discards the record, so containsKyberPreKey stays false after a store.
     */
    @Override
    public void storeKyberPreKey(int kyberPreKeyId, KyberPreKeyRecord record) {
    }

    @Override
    public boolean containsKyberPreKey(int kyberPreKeyId) {
        return false;
    }

    @Override
    public void markKyberPreKeyUsed(int kyberPreKeyId) {
    }
}
