/*
 * Singleton over the received message DAO that stores incoming message rows and runs a session id
 * lookup by message id.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.ReceivedMessage;

public class ReceivedMessageRepo {
    private static final ReceivedMessageRepo instance = new ReceivedMessageRepo();

    private ReceivedMessageRepo() {
    }

    public static ReceivedMessageRepo get() {
        return instance;
    }

    public void insertReceivedMessage(ReceivedMessage data) {
        // Forwards the row unchanged, so any conflict handling is left to the DAO.
        WSSDatabase.get().receivedMessageDao().insert(data);
    }

    public void getSessionIdFromMessageId(String message_id) {
        WSSDatabase.get().receivedMessageDao().getSessionIdOfReceivedMessage(message_id);
    }
}
