/*
 * Declares the store operations the signalling code needs, covering blocking, call logs, messages,
 * groups and end-to-end keys. Every method but getAllfailedLongIMGroupMessages is abstract, so an
 * implementation must supply all the rest; that one default falls back to the single-chat query.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The app's store the SDK writes to and reads from: call logs, IM messages, groups, block list, E2E keys.
 */
public interface DatabaseHook extends BaseSipInterface {
    boolean isBlockedContact(String sourceNumber);

    void handleCallLogInfo(CallLog callLog);

    void deleteMessage(String smsBodyText, String fromNumber, String messageType);

    void deleteSubscriber(String phoneNumber);

    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId);

    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String phoneNumber);

    int getEditCount(String messageIDs);

    boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String phoneNumber);

    boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId);

    boolean isSubscriber(String processedPhoneNo);

    void updateE2EPublicKeyAndSeedForBuddy(String publicKey, String seed, String phoneNumber);

    /**
     * The four Strings share one type, so the compiler cannot catch swapped groupPublicKey, seed
     * and e2eGroupSeed; pass them in declared order.
     */
    void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String groupPublicKey, String seed, String e2eGroupSeed);

    void createBlockedContact(String messageID);

    /**
     * With this overload and the String one, a bare null argument does not compile as ambiguous;
     * cast it to pick one.
     */
    void createBlockedContact(ArrayList<String> arrayList);

    void removeBlockedContact(String phoneNumber);

    void removeAllBlockedContactExceptTheProvided(HashSet<String> numberList);

    void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntryList);

    void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> messageEntryList);

    boolean checkForGroup(String phoneNumber);

    /**
     * Six String and two int parameters: swapped arguments of one type still compile, so keep the
     * declared order.
     */
    void createGroup(String groupName, String groupId, String messageId, String chatTime, String groupMessageId,
                     int messageStatus, String memberList, int type);

    List<String> getOnlyNumberListFromMessage();

    List<String> getOnlyGroupIDListFromMessage();

    boolean isLongMessage(String messageId);

    MessageEntry getMessageByCallID(String callID);

    /**
     * Returns an Android Cursor, which the caller must close when done to free its resources.
     */
    Cursor getAllfailedLongIMMessages();

    /** Failed long group messages; stores that keep no group messages apart answer with the failed long IMs. */
    default Cursor getAllfailedLongIMGroupMessages() {
        // Without an override, group callers get whatever a fresh getAllfailedLongIMMessages call
        // returns.
        return getAllfailedLongIMMessages();
    }

    void updateMessageContent(String messageId, String status, int longText);

    void updateMessagesOnLongTextSuccessfulDownload(String message, boolean press, String path, int msgStatus);

    void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String messageID);

    void createMessageLog(MessageEntry message);
}
