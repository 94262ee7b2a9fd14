/*
 * Persists Signal session records per receiver name and device id as unwrapped Base64, through a
 * database repository. One private loader decodes a row and yields null when there is none.
 * loadSession turns that null into a new empty record, while loadExistingSessions treats it as an
 * error. Deletion works either for one device or for every device of a name.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import android.util.Base64;

import com.elvalio.itelmobiledialer.websocket.database.entities.SessionRecordEntity;
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRecordRepo;

import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.state.SessionRecord;
import org.signal.libsignal.protocol.state.SessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal session records in session_record, one per (receiver, device), as Base64.
 */
public class E2ESessionStore implements SessionStore {

    /**
     * Null means no row. A row that fails to parse ends in an AssertionError instead.
     */
    private SessionRecord load(SignalProtocolAddress address) {
        String record = SessionRecordRepo.get().getSessionRecord(address.getName(), address.getDeviceId());
        if (record == null) {
            return null;
        }
        try {
            return new SessionRecord(Base64.decode(record, Base64.NO_WRAP));
        } catch (InvalidMessageException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A fresh, empty record when none is stored.
     */
    @Override
    public SessionRecord loadSession(SignalProtocolAddress address) {
        SessionRecord record = load(address);
        return record == null ? new SessionRecord() : record;
    }

    @Override
    public List<SessionRecord> loadExistingSessions(List<SignalProtocolAddress> addresses) throws NoSessionException {
        List<SessionRecord> records = new ArrayList<>();
        for (SignalProtocolAddress address : addresses) {
            SessionRecord record = load(address);
            // Stops at the first address with no session, so the caller gets either one record per
            // address in the same order or the exception, never a partial list. An empty address
            // list gives an empty list.
            if (record == null) {
                throw new NoSessionException("No session for " + address);
            }
            records.add(record);
        }
        return records;
    }

    @Override
    public List<Integer> getSubDeviceSessions(String name) {
        // Device ids come straight from the repository's list for that receiver.
        return SessionRecordRepo.get().getDevicesOfReceiver(name);
    }

    @Override
    public void storeSession(SignalProtocolAddress address, SessionRecord record) {
        SessionRecordEntity data = new SessionRecordEntity();
        data.receiverId = address.getName();
        data.receiverDeviceId = address.getDeviceId();
        data.record = Base64.encodeToString(record.serialize(), Base64.NO_WRAP);
        SessionRecordRepo.get().insertSessionRecord(data);
    }

    @Override
    public boolean containsSession(SignalProtocolAddress address) {
        // A null answer from the repository counts as no session.
        return Boolean.TRUE.equals(SessionRecordRepo.get().containsSession(address.getName(), address.getDeviceId()));
    }

    @Override
    public void deleteSession(SignalProtocolAddress address) {
        SessionRecordRepo.get().deleteSession(address.getName(), address.getDeviceId());
    }

    @Override
    public void deleteAllSessions(String name) {
        // Uses the repository's one-argument delete, which takes only the name, so every device's
        // session for that receiver is dropped.
        SessionRecordRepo.get().deleteSession(name);
    }
}
