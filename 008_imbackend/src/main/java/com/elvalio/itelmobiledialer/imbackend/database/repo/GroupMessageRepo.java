/*
 * Process-wide singleton whose methods each forward straight to the group message DAO from
 * WSSDatabase, adding no caching, threading or validation. Callers insert group messages and read
 * pending ones as lists or LiveData. They then mark messages not pending, record and read send
 * times, and purge rows no longer pending.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage;

import java.util.List;

public class GroupMessageRepo {
    /**
     * Created eagerly at class load, so get() returns the same instance on every call without
     * locking.
     */
    private static final GroupMessageRepo instance = new GroupMessageRepo();

    private GroupMessageRepo() {
    }

    public static GroupMessageRepo get() {
        return instance;
    }

    public void insert(GroupMessage data) {
        WSSDatabase.get().groupMessageDao().insert(data);
    }

    public List<GroupMessage> getPendingGroupMessages() {
        return WSSDatabase.get().groupMessageDao().getPendingGroupMessages();
    }

    /**
     * Room LiveData re-runs its query when the table changes, so observers see pending messages
     * update without polling.
     */
    public LiveData<List<GroupMessage>> getPendingGroupMessagesLiveData() {
        return WSSDatabase.get().groupMessageDao().getAllPendingMessagesLiveData();
    }

    public LiveData<Integer> getPendingGroupMessagesCountLiveData() {
        return WSSDatabase.get().groupMessageDao().getAllPendingMessagesCountLiveData();
    }

    public GroupMessage getMessageByMessageId(String msg_id) {
        return WSSDatabase.get().groupMessageDao().getMessageByMessageId(msg_id);
    }

    public void setMessageNotPending(String msg_id) {
        WSSDatabase.get().groupMessageDao().setMessageNotPendingAnymore(msg_id);
    }

    public void clearNotPendingMessages() {
        WSSDatabase.get().groupMessageDao().clearNotPendingMessages();
    }

    public void getGroupIdOfMessage(String msg_id) {
        WSSDatabase.get().groupMessageDao().getGroupId(msg_id);
    }

    public void setMessageSentTime(String msg_id, long sentTimeInMillis) {
        WSSDatabase.get().groupMessageDao().setMessageSentTime(msg_id, sentTimeInMillis);
    }

    public long getMessageSentTime(String msg_id) {
        return WSSDatabase.get().groupMessageDao().getMessageSentTime(msg_id);
    }
}
