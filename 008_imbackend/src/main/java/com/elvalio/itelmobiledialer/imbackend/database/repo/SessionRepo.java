/*
 * Passes session-table operations through to the session DAO of the WSSDatabase singleton,
 * fetching the database again on every call and returning whatever the DAO returns, with no
 * caching. Rows can be looked up by string session id, by numeric session id, or by receiver and
 * device. The setters mark state on a single row, named by its session id.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity;

import java.util.List;

/**
 * Eagerly created singleton over the session table: one row per server-allocated session id,
 * naming the receiver and device it reaches.
 */
public class SessionRepo {

    /**
     * Created when the class loads, so get() needs no locking and always returns the same object.
     */
    private static final SessionRepo instance = new SessionRepo();

    public static SessionRepo get() {
        return instance;
    }

    private SessionRepo() {

    }

    public void insertSessionInfo(SessionEntity data) {
        WSSDatabase.get().sessionDao().insert(data);
    }

    public SessionEntity getSessionInfo(String sessionId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(sessionId);
    }

    public SessionEntity getSessionInfo(long sessionId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(sessionId);
    }

    /**
     * deviceId is boxed and is handed to the DAO unchanged.
     */
    public SessionEntity getSessionInfo(String receiverId, Integer deviceId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(receiverId, deviceId);
    }

    /**
     * Deletes by session id only; other sessions of the same receiver stay.
     */
    public void deleteSession(String sessionId) {
        WSSDatabase.get().sessionDao().deleteSessionById(sessionId);
    }

    public List<Integer> getDevicesOfReceiver(String receiverId) {
        return WSSDatabase.get().sessionDao().getDeviceListOfReceiver(receiverId);
    }

    public void setFlagFirstMessageSent(String sessionId) {
        WSSDatabase.get().sessionDao().setFirstMessageSentFlag(sessionId);
    }

    /**
     * After a failed decryption the next message on this session goes out as a new pre-key message.
     */
    public void setSessionReset(String sessionId) {
        WSSDatabase.get().sessionDao().setSendSessionReset(sessionId);
    }

    public void setReceivedSession(String sessionId) {
        WSSDatabase.get().sessionDao().setReceivedSession(sessionId);
    }

    /**
     * The new number comes first and the old one second, the same order the other repos'
     * updateUsername methods use.
     */
    public void updateUsername(String newNumber, String oldNumber) {
        WSSDatabase.get().sessionDao().updateUsername(newNumber, oldNumber);
    }
}
