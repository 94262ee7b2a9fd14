package com.elvalio.itelmobiledialer.imbackend.listeners;

import android.content.Context;

import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.WSMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Results come back boxed, so an implementation may return null. Unboxing that null in a condition
 * throws NullPointerException.
 */
public interface HistoryFetchListeners {

    Boolean isMessageExistsForUser(String Username);
    Boolean isMessageExistsForGroup(String groupName);
    Boolean isMessageAlreadyInDb(String focusCallID);
    void markAsDeleted(String callID);
    String getDecryptedMessageForUser(String callID);
    String getDecryptedMessageForGroup(String groupMessage, String callID);
    Long getOldestMessageDateForGroup(String remoteName);
    Long getOldestMessageDateForUser(String remoteName);

    void CreateHistoryFetchMessageForUser(ArrayList<MessageEntry> messageEntries);
    void CreateHistoryFetchMessageForGroup(ArrayList<MessageEntry> messageEntries);
    Long getAdjustedTime();

    Boolean isActive(String focusName, String focusDomain, int m_focus_type);

    Boolean checkForGroup(String groupName);
    void createGroup(String group_name, String subject, String creator_name, String creator_number, String dateString, int Created, String prefix, int adminPref);
    void queryGroupInfo(String groupName);
    String getQuoteData(String callID, int quoteCallID);

    /**
     * Before Android Q, FileUploadDownloadHelper uses this name as the top folder for received
     * files, so it must be valid as a directory name.
     */
    String getAppName();

    WSMessage getMessagebyCallID(String focusCallID);

    Boolean hasStoragePermission();
    Boolean isFileAutoDownloadEnabled();
    void downloadFile(String url, File dir, String uploadFileName, boolean isPublicDir, boolean notificationOnly);

    Context getConext();

    void updateDeliveryStatus(String callID, Short mCallId);

    Boolean alreadyGotFromMainHistory(Long callidFrom, Long callidTo, String mAction);
}
