/*
 * Stores group sender keys for the Signal protocol, keyed by the distribution id as text together
 * with the sender's name and device id, with the record held as unwrapped Base64. Loading rebuilds
 * the SenderKeyRecord from that text.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.database.entities.SenderKey;
import com.elvalio.itelmobiledialer.websocket.database.repo.SenderKeyRepo;

import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord;
import org.signal.libsignal.protocol.groups.state.SenderKeyStore;

import java.util.UUID;

/**
 * Group sender keys in sender_key, per (distribution id, sender, device), as Base64.
 */
public class E2ESenderKeyStore implements SenderKeyStore {

    @Override
    public void storeSenderKey(SignalProtocolAddress sender, UUID distributionId, SenderKeyRecord record) {
        SenderKey data = new SenderKey();
        // The UUID is keyed in its string form, so a load must look it up with the same toString
        // form, as loadSenderKey does.
        data.distributionId = distributionId.toString();
        data.senderId = sender.getName();
        data.deviceId = sender.getDeviceId();
        data.record = Base64.encodeToString(record.serialize(), Base64.NO_WRAP);
        SenderKeyRepo.get().insertSenderKey(data);
    }

    /**
     * Null when no key is stored: the cipher then reports NoSessionException.
     */
    @Override
    public SenderKeyRecord loadSenderKey(SignalProtocolAddress sender, UUID distributionId) {
        String record = SenderKeyRepo.get().getSessionRecord(distributionId.toString(), sender.getName(), sender.getDeviceId());
        if (record == null) {
            return null;
        }
        try {
            return new SenderKeyRecord(Base64.decode(record, Base64.NO_WRAP));
        } catch (InvalidMessageException e) {
            // A stored record that fails to parse ends in an AssertionError rather than a null, so
            // it is never taken for a missing key.
            throw new AssertionError(e);
        }
    }
}
