package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.websocket.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.UserDeviceRepo;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.state.IdentityKeyStore;

import timber.log.Timber;

/**
 * Our identity and registration id come from local_user_data (stored at E2E sign-up); the
 * identities of others are the user_device rows, keyed by user and device id.
 */
public class E2EIdentityKeyStore implements IdentityKeyStore {

    @Override
    public IdentityKeyPair getIdentityKeyPair() {
        String keyPair = LocalUserDataRepo.get().getIdentityKeyPair();
        return keyPair == null ? null : new IdentityKeyPair(Base64.decode(keyPair, Base64.NO_WRAP));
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
        String key = Base64.encodeToString(identityKey.serialize(), Base64.NO_WRAP);
        UserDevice device = UserDeviceRepo.get().getDeviceInfoFromDeviceId(address.getName(), address.getDeviceId());
        if (device == null) {
            device = new UserDevice();
            device.userId = address.getName();
            device.userDeviceID = address.getDeviceId();
        } else if (key.equals(device.userIdentityPublicKey)) {
            return false;
        }
        boolean replaced = device.userIdentityPublicKey != null;
        device.userIdentityPublicKey = key;
        UserDeviceRepo.get().insertUserDeviceInfo(device);
        return replaced;
    }

    /**
     * Trust on first use: a device with no stored key, or with this same key, is trusted.
     */
    @Override
    public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) {
        IdentityKey stored = getIdentity(address);
        return stored == null || stored.equals(identityKey);
    }

    @Override
    public IdentityKey getIdentity(SignalProtocolAddress address) {
        String key = UserDeviceRepo.get().getIdentityKeyOfUser(address.getName(), address.getDeviceId());
        if (key == null) {
            return null;
        }
        try {
            return new IdentityKey(Base64.decode(key, Base64.NO_WRAP));
        } catch (InvalidKeyException e) {
            Timber.e(e);
            return null;
        }
    }
}
