/*
 * Singleton over the send message DAO for outgoing messages. Callers insert a message and read the
 * ones without an allocated session as a list or as LiveData with a count. They can also mark one
 * message allocated and delete a user's messages together with their transmission rows.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage;
import com.elvalio.logger.Timber;

import java.util.List;

public class SendMessageRepo {
    private static final SendMessageRepo instance = new SendMessageRepo();

    private SendMessageRepo() {
    }

    public static SendMessageRepo get() {
        return instance;
    }

    public void insert(SendMessage data) {
        WSSDatabase.get().sendMessageDao().insert(data);
    }

    public List<SendMessage> getAllSessionUnallocatedMessages() {
        return WSSDatabase.get().sendMessageDao().messagesWithUnallocatedSession();
    }

    public SendMessage getMessageByMessageId(String msg_id) {
        return WSSDatabase.get().sendMessageDao().getMessageByMessageId(msg_id);
    }

    public void setSessionAllocated(String msg_id) {
        WSSDatabase.get().sendMessageDao().setSessionAllocated(msg_id);
    }

    public void deleteAllMessagesOfThisUser(String user_id) {
        try {
            // Deletes the user's transmission rows first, then pauses 10 ms before deleting the
            // user's send messages.
            WSSDatabase.get().messageTransmissionDao().deleteAllMessagesForUser(user_id);
            Thread.sleep(10);
            WSSDatabase.get().sendMessageDao().deleteAllMessagesOfThisUser(user_id);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, the send message delete still runs before the error is
            // logged, so both tables are cleared either way.
            WSSDatabase.get().sendMessageDao().deleteAllMessagesOfThisUser(user_id);
            Timber.e(e);
        }
    }

    public LiveData<List<SendMessage>> getAllSessionUnallocatedMessagesLiveData() {
        return WSSDatabase.get().sendMessageDao().messagesWithUnallocatedSessionLiveData();
    }

    public LiveData<Integer> getAllSessionUnallocatedMessagesLiveDataCount() {
        return WSSDatabase.get().sendMessageDao().getAllSessionUnallocatedMessagesLiveDataCount();
    }
}
