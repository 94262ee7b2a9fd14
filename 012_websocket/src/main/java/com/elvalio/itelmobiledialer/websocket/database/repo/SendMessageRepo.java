/*
 * Singleton over the outgoing message DAO. Messages are inserted, fetched in bulk while their
 * session is not yet allocated, fetched one at a time by id, and marked allocated by id.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage;

import java.util.List;

public class SendMessageRepo {

    private static final SendMessageRepo instance = new SendMessageRepo();

    public static SendMessageRepo get() {
        return instance;
    }

    private SendMessageRepo() {

    }



    public void insert(SendMessage data){
        WSSDatabase.get().sendMessageDao().insert(data);
    }

    /**
     * Returns the DAO's list of messages whose session is not yet allocated.
     */
    public List<SendMessage> getAllSessionUnallocatedMessages(){
        return   WSSDatabase.get().sendMessageDao().messagesWithUnallocatedSession();
    }

    public SendMessage getMessageByMessageId(String msgId){
        return WSSDatabase.get().sendMessageDao().getMessageByMessageId(msgId);
    }

    /**
     * Marks the session as allocated for the given message id.
     */
    public void setSessionAllocated(String msgId){
        WSSDatabase.get().sendMessageDao().setSessionAllocated(msgId);
    }

    public void deleteAllMessagesOfThisUser(String userId){
    }
}
