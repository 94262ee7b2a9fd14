/*
 * Singleton over the received message DAO. insertReceivedMessage stores one ReceivedMessage row,
 * and getSessionIdFromMessageId runs the DAO's session-id lookup for a message id.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.ReceivedMessage;

public class ReceivedMessageRepo {

    private static final ReceivedMessageRepo instance = new ReceivedMessageRepo();

    public static ReceivedMessageRepo get() {
        return instance;
    }

    private ReceivedMessageRepo() {

    }

    /**
     * Stores the row through the DAO's insert, keyed by its message id.
     */
    public void insertReceivedMessage(ReceivedMessage data) {
        WSSDatabase.get().receivedMessageDao().insert(data);
    }

    public void getSessionIdFromMessageId(String messsageId){
        WSSDatabase.get().receivedMessageDao().getSessionIdOfReceivedMessage(messsageId);
    }
}
