package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages the chat screens read (written by the SDK through the database hook).
 */
public class MessageRepo {
    private static final MessageRepo instance = new MessageRepo();

    public static MessageRepo get() {
        return instance;
    }

    /** The newest message of each chat (a group, or a one-to-one peer), newest chat first. */
    public List<Message> getLastMessageOfEachChat() {
        AppDatabase db = AppDatabase.get();
        if (db == null) {
            return new ArrayList<>();
        }
        Map<String, Message> lastByChat = new LinkedHashMap<>();
        for (Message message : db.messageDao().getAllNewestFirst()) {
            String chat = TextUtils.isEmpty(message.groupId) ? "n:" + message.number : "g:" + message.groupId;
            if (!lastByChat.containsKey(chat)) {
                lastByChat.put(chat, message);
            }
        }
        return new ArrayList<>(lastByChat.values());
    }
}
