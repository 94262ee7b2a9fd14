package com.elvalio.itelmobiledialer.appDatabase;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.BlockedContact;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The SDK's store (DatabaseHook) on the app database: what the SDK writes here is what the screens read through
 * the repos. The wrapper (ReveSdkSIPWrapper) hands its DatabaseHook calls to this class. Before the app
 * database may be created (AppDatabase.get() is null) reads answer empty and writes are dropped.
 */
public class AppDatabaseHook implements DatabaseHook {
    /** Marks a temporary call id standing for an original one: original + MARKER + suffix. */
    private static final String TEMP_CALL_ID_MARKER = "aYWtSeBeHtToNsIhT";

    @Override
    public boolean isBlockedContact(String sourceNumber) {
        AppDatabase db = AppDatabase.get();
        return db != null && db.blockDao().count(sourceNumber) > 0;
    }

    @Override
    public void handleCallLogInfo(CallLog callLog) {
        AppDatabase db = AppDatabase.get();
        if (db == null || callLog == null) {
            return;
        }
        CallHistory call = new CallHistory();
        call.number = callLog.number;
        call.name = callLog.displayName;
        call.callId = callLog.callID;
        call.type = callLog.type;
        call.time = callLog.time;
        call.duration = callLog.duration;
        call.isVideoCall = callLog.isVideoCall;
        call.recordFilePath = callLog.recordFilePath;
        call.groupId = callLog.groupId;
        db.callLogDao().save(call);
    }

    /** Called as (number, group id, call id); the call id names the message. */
    @Override
    public void deleteMessage(String number, String groupId, String callId) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.messageDao().delete(callId);
        }
    }

    @Override
    public void deleteSubscriber(String phoneNumber) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.subscriberDao().delete(phoneNumber);
        }
    }

    /** Never null: an unknown group gives a holder with null keys. */
    @Override
    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId) {
        E2EPublicKeySeedAndPrivateKeyHolder holder = new E2EPublicKeySeedAndPrivateKeyHolder();
        AppDatabase db = AppDatabase.get();
        GroupInfo group = db == null ? null : db.groupDao().getGroupById(groupId);
        if (group != null) {
            holder.publicKey = group.publicKey;
            holder.privateKey = group.privateKey;
            holder.seed = group.seed;
        }
        return holder;
    }

    /** Never null: a user whose key is not stored gives a holder with null public key and seed. */
    @Override
    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String phoneNumber) {
        E2EPublicKeySeedAndPrivateKeyHolder holder = new E2EPublicKeySeedAndPrivateKeyHolder();
        AppDatabase db = AppDatabase.get();
        Subscriber subscriber = db == null ? null : db.subscriberDao().get(phoneNumber);
        if (subscriber != null) {
            holder.publicKey = subscriber.publicKey;
            holder.seed = subscriber.seed;
        }
        return holder;
    }

    @Override
    public int getEditCount(String callId) {
        AppDatabase db = AppDatabase.get();
        return db == null ? 0 : db.messageDao().getEditCount(callId);
    }

    @Override
    public boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String phoneNumber) {
        E2EPublicKeySeedAndPrivateKeyHolder holder = getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(phoneNumber);
        return !TextUtils.isEmpty(holder.publicKey) && !TextUtils.isEmpty(holder.seed);
    }

    @Override
    public boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId) {
        E2EPublicKeySeedAndPrivateKeyHolder holder = getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
        return !TextUtils.isEmpty(holder.publicKey) && !TextUtils.isEmpty(holder.privateKey) && !TextUtils.isEmpty(holder.seed);
    }

    /** Subscribers are answered by SubscriberStatusProvider in the wrapper; the table holds only the known keys. */
    @Override
    public boolean isSubscriber(String processedPhoneNo) {
        AppDatabase db = AppDatabase.get();
        return db != null && db.subscriberDao().get(processedPhoneNo) != null;
    }

    @Override
    public void updateE2EPublicKeyAndSeedForBuddy(String publicKey, String seed, String phoneNumber) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.subscriberDao().putKeys(phoneNumber, publicKey, seed);
        }
    }

    /** The group's public key, seed and private key, in that order after the group id (as the packet server's reply is passed). */
    @Override
    public void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String publicKey, String seed, String privateKey) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.groupDao().updateKeys(groupId, publicKey, privateKey, seed);
        }
    }

    @Override
    public void createBlockedContact(String number) {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        createBlockedContact(numbers);
    }

    @Override
    public void createBlockedContact(ArrayList<String> numbers) {
        AppDatabase db = AppDatabase.get();
        if (db == null || numbers == null) {
            return;
        }
        List<BlockedContact> rows = new ArrayList<>();
        for (String number : numbers) {
            if (!TextUtils.isEmpty(number)) {
                BlockedContact row = new BlockedContact();
                row.number = number;
                rows.add(row);
            }
        }
        db.blockDao().insertAll(rows);
    }

    @Override
    public void removeBlockedContact(String phoneNumber) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.blockDao().delete(phoneNumber);
        }
    }

    /** The server's block list is the whole truth: every stored number it does not hold is unblocked. */
    @Override
    public void removeAllBlockedContactExceptTheProvided(HashSet<String> numberList) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.blockDao().deleteAllExcept(numberList);
        }
    }

    @Override
    public void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntryList) {
        insertHistory(messageEntryList);
    }

    @Override
    public void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> messageEntryList) {
        insertHistory(messageEntryList);
    }

    private void insertHistory(List<MessageEntry> entries) {
        AppDatabase db = AppDatabase.get();
        if (db == null || entries == null) {
            return;
        }
        List<Message> rows = new ArrayList<>();
        for (MessageEntry entry : entries) {
            rows.add(toRow(entry));
        }
        db.messageDao().insertHistory(rows);
    }

    @Override
    public boolean checkForGroup(String groupId) {
        AppDatabase db = AppDatabase.get();
        return db != null && db.groupDao().getGroupById(groupId) != null;
    }

    /**
     * Called as (call id, group id, group name, members, "", 0, group type, e2e); an already stored group is
     * left as it is.
     */
    @Override
    public void createGroup(String callId, String groupId, String groupName, String members, String unused,
                            int unusedStatus, String groupType, int e2e) {
        AppDatabase db = AppDatabase.get();
        if (db == null) {
            return;
        }
        GroupInfo group = new GroupInfo();
        group.groupId = groupId;
        group.callId = callId;
        group.name = groupName;
        group.members = members;
        group.groupType = groupType;
        group.isEncrypted = e2e;
        db.groupDao().insert(group);
    }

    @Override
    public List<String> getOnlyNumberListFromMessage() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.messageDao().getNumbers();
    }

    @Override
    public List<String> getOnlyGroupIDListFromMessage() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.messageDao().getGroupIds();
    }

    @Override
    public boolean isLongMessage(String callId) {
        AppDatabase db = AppDatabase.get();
        Message message = db == null ? null : db.messageDao().getByCallId(callId);
        return message != null && !TextUtils.isEmpty(message.longMessage);
    }

    /** Null when no message is stored under the call id. */
    @Override
    public MessageEntry getMessageByCallID(String callId) {
        AppDatabase db = AppDatabase.get();
        Message row = db == null ? null : db.messageDao().getByCallId(callId);
        return row == null ? null : toEntry(row);
    }

    /** One-to-one long messages still to upload (sent, pending or failed) or download (received, not ready). */
    @Override
    public Cursor getAllfailedLongIMMessages() {
        AppDatabase db = AppDatabase.get();
        return db == null ? null : db.messageDao().getFailedLongMessages();
    }

    /** The same for group long messages. */
    @Override
    public Cursor getAllfailedLongIMGroupMessages() {
        AppDatabase db = AppDatabase.get();
        return db == null ? null : db.messageDao().getFailedLongGroupMessages();
    }

    /** Called as (call id, the joined text, 1): the text replaces the content and the message is ready to show. */
    @Override
    public void updateMessageContent(String callId, String content, int readyForView) {
        AppDatabase db = AppDatabase.get();
        if (db != null) {
            db.messageDao().updateContent(callId, content, readyForView);
        }
    }

    /**
     * A long text arrived whole: the message keeps it in long_message and shows its first {@code limit}
     * characters as content.
     */
    @Override
    public void updateMessagesOnLongTextSuccessfulDownload(String callId, boolean isGroup, String text, int limit) {
        AppDatabase db = AppDatabase.get();
        if (db != null && text != null) {
            String shown = text.length() > limit ? text.substring(0, limit) : text;
            db.messageDao().updateLongText(callId, shown, text);
        }
    }

    /** The temporary message (original id + marker + suffix) takes the place of the original one. */
    @Override
    public void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String tempCallId) {
        AppDatabase db = AppDatabase.get();
        if (db != null && tempCallId != null && tempCallId.contains(TEMP_CALL_ID_MARKER)) {
            db.messageDao().replaceOriginalWithTemp(tempCallId.split(TEMP_CALL_ID_MARKER)[0], tempCallId);
        }
    }

    @Override
    public void createMessageLog(MessageEntry message) {
        AppDatabase db = AppDatabase.get();
        if (db != null && message != null) {
            db.messageDao().insert(toRow(message));
        }
    }

    private static Message toRow(MessageEntry entry) {
        Message row = new Message();
        row.callerId = entry.callerId;
        row.number = entry.number;
        row.groupId = entry.groupId;
        row.content = entry.content;
        row.longMessage = entry.longMessage == null ? "" : entry.longMessage;
        row.filePath = entry.filePath;
        row.quoteData = entry.quoteData;
        row.quoteFromUser = entry.quoteFromUser;
        row.ocid = entry.ocid;
        row.qcid = entry.qcid;
        row.confideFileName = entry.confideFileName;
        row.time = entry.time;
        row.recvTime = entry.recvTime;
        row.futureSendTime = entry.futureSendTime;
        row.burnTimerMillis = entry.burnTimerMillis;
        row.type = entry.type;
        row.status = entry.status;
        row.deliveryStatus = entry.delivery_status;
        row.isEncrypted = entry.isEncrypted;
        row.editCount = entry.editCount;
        row.isReadyForView = entry.isReadyForView;
        row.sendOriginalTimestampFlag = entry.sendOriginalTimestampFlag;
        row.isConfide = entry.isConfide;
        return row;
    }

    private static MessageEntry toEntry(Message row) {
        MessageEntry entry = new MessageEntry();
        entry.callerId = row.callerId;
        entry.number = row.number;
        entry.groupId = row.groupId;
        entry.isGroup = !TextUtils.isEmpty(row.groupId);
        entry.content = row.content;
        entry.longMessage = row.longMessage;
        entry.filePath = row.filePath;
        entry.quoteData = row.quoteData;
        entry.quoteFromUser = row.quoteFromUser;
        entry.ocid = row.ocid;
        entry.qcid = row.qcid;
        entry.confideFileName = row.confideFileName;
        entry.time = row.time;
        entry.recvTime = row.recvTime;
        entry.futureSendTime = row.futureSendTime;
        entry.burnTimerMillis = row.burnTimerMillis;
        entry.type = row.type;
        entry.status = row.status;
        entry.delivery_status = row.deliveryStatus;
        entry.isEncrypted = row.isEncrypted;
        entry.editCount = row.editCount;
        entry.isReadyForView = row.isReadyForView;
        entry.sendOriginalTimestampFlag = (short) row.sendOriginalTimestampFlag;
        entry.isConfide = row.isConfide;
        return entry;
    }
}
