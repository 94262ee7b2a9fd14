/*
 * Passes each session call straight to the session DAO of WSSDatabase.get(), which is looked up
 * again on every call. It adds no caching, validation or locking of its own.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;

import java.util.List;

/**
 * Eagerly created singleton over the session table (server-allocated session ids per receiver
 * device).
 */
public class SessionRepo {

    /**
     * The sole instance, reached only through get().
     */
    private static final SessionRepo instance = new SessionRepo();

    public static SessionRepo get() {
        return instance;
    }

    /**
     * Being private, the constructor prevents any second instance.
     */
    private SessionRepo() {

    }

    public void insertSessionInfo(SessionEntity data) {
        WSSDatabase.get().sessionDao().insert(data);
    }

    /**
     * Overloads are chosen by argument type. This one looks up by receiver and device, while
     * getSessionInfo(5L) takes the long overload and getSessionInfo("5") the String one.
     */
    public SessionEntity getSessionInfo(String receiver, Integer deviceId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(receiver, deviceId);
    }

    public SessionEntity getSessionInfo(long sessionId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(sessionId);
    }

    public SessionEntity getSessionInfo(String sessionId) {
        return WSSDatabase.get().sessionDao().getSessionInfo(sessionId);
    }

    /**
     * Sets the flag that setSessionReset clears.
     */
    public void setFlagFirstMessageSent(String sessionId) {
        WSSDatabase.get().sessionDao().setFirstMessageSentFlag(sessionId);
    }

    /**
     * Clears the sent flag, so the next message on this session starts it again.
     */
    public void setSessionReset(String sessionId) {
        WSSDatabase.get().sessionDao().setSendSessionReset(sessionId);
    }

    public void deleteSession(String sessionId) {
        WSSDatabase.get().sessionDao().deleteSessionById(sessionId);
    }

    /**
     * Returns whatever device ids the session DAO lists for this receiver.
     */
    public List<Integer> getDevicesOfReceiver(String receiverId) {
        return WSSDatabase.get().sessionDao().getDeviceListOfReceiver(receiverId);
    }
}
