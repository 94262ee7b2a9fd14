/*
 * Eager singleton that passes each group message call straight to the group message DAO from
 * WSSDatabase.get(), with no caching or logic of its own. The pending flag links the calls:
 * getPendingGroupMessages and clearNotPendingMessages select rows by it, and setMessageNotPending
 * changes it for one message id.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage;

import java.util.List;

public class GroupMessageRepo {

    private static final GroupMessageRepo instance = new GroupMessageRepo();

    public static GroupMessageRepo get() {
        return instance;
    }

    private GroupMessageRepo() {

    }

    public void insert(GroupMessage data) {
        WSSDatabase.get().groupMessageDao().insert(data);
    }


    public List<GroupMessage> getPendingGroupMessages() {
        return WSSDatabase.get().groupMessageDao().getPendingGroupMessages();
    }

    public GroupMessage getMessageByMessageId(String msgId) {
        return WSSDatabase.get().groupMessageDao().getMessageByMessageId(msgId);
    }

    /**
     * Flips one message out of the pending state, which makes it a target for
     * clearNotPendingMessages.
     */
    public void setMessageNotPending(String msgId) {
        WSSDatabase.get().groupMessageDao().setMessageNotPendingAnymore(msgId);
    }

    public void clearNotPendingMessages() {
        WSSDatabase.get().groupMessageDao().clearNotPendingMessages();
    }

    public void getGroupIdOfMessage(String msgId) {
        WSSDatabase.get().groupMessageDao().getGroupId(msgId);
    }

    /**
     * Stores the sent time against the message id. getMessageSentTime reads it back as a primitive
     * long.
     */
    public void setMessageSentTime(String msgId, long sentTime) {
        WSSDatabase.get().groupMessageDao().setMessageSentTime(msgId, sentTime);

    }

    public long getMessageSentTime(String msgId) {
        return WSSDatabase.get().groupMessageDao().getMessageSentTime(msgId);
    }
}
