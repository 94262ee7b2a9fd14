/*
 * Singleton over the message transmission DAO, whose rows pair a message with a session. Except
 * for the time cutoff built for the polling queries, each method hands its arguments to one DAO
 * call unchanged. Callers read pending rows as lists or LiveData, with sender-key-only variants.
 * They also insert or update single rows and clear rows by state, by session or entirely.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission;

import java.util.List;

public class MessageTransmissionRepo {
    private static final MessageTransmissionRepo instance = new MessageTransmissionRepo();
    /**
     * Offset in milliseconds subtracted from the current time to build the cutoff passed to the
     * timed pending queries.
     */
    private final static long TRANSMISSION_INTERVAL = 2500;

    private MessageTransmissionRepo() {
    }

    public static MessageTransmissionRepo get() {
        return instance;
    }

    public MessageTransmission getDataByMessageIdAndSessionId(String messageId, String sessionId) {
        return WSSDatabase.get().messageTransmissionDao().getDataByMsgIdAndSessionId(messageId, sessionId);
    }

    public void insert(MessageTransmission data) {
        WSSDatabase.get().messageTransmissionDao().insert(data);
    }

    public List<MessageTransmission> getPendingMessagesForTransmission() {
        long currentTimeMillis = System.currentTimeMillis();
        // Shifts the clock back by TRANSMISSION_INTERVAL: a clock reading of 10000 ms hands the
        // DAO a cutoff of 7500 ms.
        currentTimeMillis -= TRANSMISSION_INTERVAL;
        return WSSDatabase.get().messageTransmissionDao().getPendingMessages(currentTimeMillis);
    }

    /**
     * Calls the DAO overload without a cutoff, so no time constraint is applied here.
     */
    public List<MessageTransmission> getPendingMessagesNoConstraints() {
        return WSSDatabase.get().messageTransmissionDao().getPendingMessages();
    }

    /**
     * Uses the same 2500 ms cutoff as getPendingMessagesForTransmission, passed to the sender-key
     * query instead.
     */
    public List<MessageTransmission> getPendingSenderKeyMessagesForTransmission() {
        long currentTimeMillis = System.currentTimeMillis();
        currentTimeMillis -= TRANSMISSION_INTERVAL;
        return WSSDatabase.get().messageTransmissionDao().getPendingSenderKeyMessages(currentTimeMillis);
    }

    public LiveData<List<MessageTransmission>> getPendingMessagesLiveData() {
        return WSSDatabase.get().messageTransmissionDao().getPendingMessagesLiveData();
    }

    public LiveData<Integer> getPendingMessagesCountLiveData() {
        return WSSDatabase.get().messageTransmissionDao().getPendingMessagesCountLiveData();
    }

    public LiveData<List<MessageTransmission>> getPendingSenderKeyMessagesLiveData() {
        return WSSDatabase.get().messageTransmissionDao().getPendingSenderKeyMessagesLiveData();
    }

    public LiveData<Integer> getPendingSenderKeyMessagesCountLiveData() {
        return WSSDatabase.get().messageTransmissionDao().getPendingSenderKeyMessagesCountLiveData();
    }

    /**
     * This overload is scoped by session only, while the two-argument form below also names the
     * message within that session.
     */
    public void updatePendingMessage(String sessionId) {
        WSSDatabase.get().messageTransmissionDao().updatePendingMessage(sessionId);
    }

    public void updatePendingMessage(String msg_id, String sessionId) {
        WSSDatabase.get().messageTransmissionDao().updatePendingMessage(msg_id, sessionId);
    }

    public void clearNotPendingMessages() {
        WSSDatabase.get().messageTransmissionDao().clearNotPendingMessages();
    }

    public void clearAllTransMissions() {
        WSSDatabase.get().messageTransmissionDao().clearAllTransMissions();
    }

    public void deleteAllTransmissionBySession(long sessionId) {
        WSSDatabase.get().messageTransmissionDao().clearAllTransMissionsBySessionId(sessionId);
    }

    public int update(MessageTransmission data) {
        return WSSDatabase.get().messageTransmissionDao().update(data);
    }
}
