/*
 * Singleton over the message transmission DAO. It stores one transmission row per message and
 * session pair, lists the rows due to be sent again, marks rows no longer pending and clears them.
 * Both pending queries pass a cutoff of the current time minus 2500 ms. Plain messages and
 * sender-key messages are fetched by separate calls.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission;

import java.util.List;

public class MessageTransmissionRepo {

    private static final MessageTransmissionRepo instance = new MessageTransmissionRepo();

    public static MessageTransmissionRepo get() {
        return instance;
    }

    private MessageTransmissionRepo() {

    }


    public MessageTransmission getDataByMessageIdAndSessionId(String msgId, String sessionId) {
        return WSSDatabase.get().messageTransmissionDao().getDataByMsgIdAndSessionId(msgId, sessionId);
    }

    public void insert(MessageTransmission data) {
        WSSDatabase.get().messageTransmissionDao().insert(data);
    }

    public List<MessageTransmission> getPendingMessagesForTransmission() {
        // Example: at a current time of 10,000 ms the cutoff passed to the DAO is 7,500 ms. It is
        // compared with each row's lastSentTime.
        long currentTime = System.currentTimeMillis();

        // resend timeout of 2.5 seconds
        long lastSentTime = currentTime - 2500L;

        return WSSDatabase.get().messageTransmissionDao().getPendingMessages(lastSentTime);
    }

    /**
     * Uses the same 2.5 second cutoff as getPendingMessagesForTransmission, but asks the DAO for
     * the sender-key rows.
     */
    public List<MessageTransmission> getPendingSenderKeyMessagesForTransmission() {
        long currentTime = System.currentTimeMillis();

        long lastSentTime = currentTime - 2500L;

        return WSSDatabase.get().messageTransmissionDao().getPendingSenderKeyMessages(lastSentTime);
    }

    /**
     * This overload passes only the caller id. The overload below also passes a session id to
     * narrow the update to one session.
     */
    public void updatePendingMessage(String caller_id){
        WSSDatabase.get().messageTransmissionDao().updatePendingMessage(caller_id);
    }

    public void updatePendingMessage(String caller_id, String sessionID){
        WSSDatabase.get().messageTransmissionDao().updatePendingMessage(caller_id, sessionID);
    }

    public void clearNotPendingMessages() {
        WSSDatabase.get().messageTransmissionDao().clearNotPendingMessages();
    }

    public void clearAllTransMissions(){
        WSSDatabase.get().messageTransmissionDao().clearAllTransMissions();
    }

}
