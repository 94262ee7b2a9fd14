/*
 * Implements libsignal's SenderKeyStore on top of SenderKeyRepo. Records are written as Base64
 * text keyed by the distribution UUID string, the sender name and the device id. A load reads the
 * same three values and decodes the text back, returning null if nothing is stored or the text
 * cannot be parsed.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.imbackend.database.entities.SenderKey;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SenderKeyRepo;
import com.elvalio.logger.Timber;

import java.util.UUID;

import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord;
import org.signal.libsignal.protocol.groups.state.SenderKeyStore;

/**
 * Group sender keys, one Base64 record per (distribution id, sender, device) in the sender_key
 * table.
 */
public class E2ESenderKeyStore implements SenderKeyStore {

    @Override
    public void storeSenderKey(SignalProtocolAddress sender, UUID distributionId, SenderKeyRecord record) {
        SenderKey data = new SenderKey();
        // The UUID is stored in the string form that loadSenderKey also queries with, so a write
        // and a later read find the same row.
        data.distributionId = distributionId.toString();
        data.senderId = sender.getName();
        data.deviceId = sender.getDeviceId();
        // NO_WRAP keeps the Base64 on one line, and loadSenderKey decodes it with the same flag.
        data.record = Base64.encodeToString(record.serialize(), Base64.NO_WRAP);
        SenderKeyRepo.get().insertSenderKey(data);
    }

    /**
     * Null when no key is stored (or the stored one cannot be read), as libsignal expects.
     */
    @Override
    public SenderKeyRecord loadSenderKey(SignalProtocolAddress sender, UUID distributionId) {
        // The lookup uses the same three values that storeSenderKey writes.
        String record = SenderKeyRepo.get().getSessionRecord(distributionId.toString(), sender.getName(), sender.getDeviceId());
        if (record == null) {
            return null;
        }
        try {
            return new SenderKeyRecord(Base64.decode(record, Base64.NO_WRAP));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }
}
