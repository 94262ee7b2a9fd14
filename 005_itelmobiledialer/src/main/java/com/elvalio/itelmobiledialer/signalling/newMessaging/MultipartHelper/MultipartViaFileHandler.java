/*
 * Recovers long instant messages that travel as files. It reads a plain or zipped text file back
 * into a string, writes placeholder message rows to the database before a transfer, and walks a
 * cursor of unfinished rows to restart each upload or download. Database work goes through the
 * database hook of SIPProvider.getConfiguaration(), and transfers go through
 * LongIMUploadDownloadApi with listeners taken from its dynamic data hook. When a zipped long text
 * has arrived, updateMessagesOnLongTextSuccessfulDownload unzips it, deletes the file and passes
 * the text to the database hook together with the 200-character limit.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.logger.Timber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every member is static, so callers use the class directly and share the one provider slot below.
 */
public class MultipartViaFileHandler {
    /**
     * Passed as the last argument to every LongIMUploadDownloadApi.downloadFile call in this
     * class.
     */
    public static final int MAX_DOWNLOAD_RETRY_LIMIT = 3;
    /**
     * Passed as the last argument to every database-hook call of
     * updateMessagesOnLongTextSuccessfulDownload made from here.
     */
    public static final int MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING = 200;
    /**
     * Public static slot shared by all callers and overwritten by updateSipProvider; the methods
     * below reach the provider through the static SIPProvider.getConfiguaration() instead.
     */
    public static SIPProvider sipProvider = null;

    /**
     * Overwrites the shared reference without a null check, so passing null clears it for every
     * later reader.
     */
    public static void updateSipProvider(SIPProvider sipProvider) {
        MultipartViaFileHandler.sipProvider = sipProvider;
    }

    /**
     * Reads the file line by line and appends '\n' after each line, so "a\r\nb" on disk comes back
     * as "a\nb\n". An empty file gives "", and any IOException, including a missing file, gives
     * null.
     */
    public static String getTextFileContent(String inFileName) {
        File fl = new File(inFileName);
        String s;
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(fl));
            // readLine strips any line terminator, which is why a newline is added back after each
            // line.
            while ((s = br.readLine()) != null) {
                text.append(s);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            // Null separates a read failure from an empty file, which returns "".
            return null;
        }
        return text.toString();
    }

    /**
     * Opens the path as a zip archive and returns the text of its first entry only; any later
     * entries are ignored. An empty first entry yields "". An archive with no entries, or any
     * exception while opening or reading (which is logged), yields null.
     */
    public static String getCompressedTextFileContent(String inFileName) {
        try {
            ZipFile zipFile = new ZipFile(inFileName);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Only the first entry is read, so the long text must be stored as the archive's first
            // entry.
            if (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                InputStream stream = zipFile.getInputStream(entry);
                // The "\\A" delimiter matches only at the start of input, so the first token is
                // the whole stream and the entry comes back in one string rather than split at
                // whitespace.
                Scanner s = new Scanner(stream).useDelimiter("\\A");
                // hasNext is false only when the entry holds no text, which returns "" instead of
                // throwing.
                return s.hasNext() ? s.next() : "";
            }
            // Reached only when the archive lists no entries; the method then falls through to
            // return null.
            zipFile.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Callers test the result with TextUtils.isEmpty, so null and "" are handled alike.
        return null;
    }

    /**
     * Runs once a long-text download has finished. It trims the call ID, looks up the stored
     * message, unzips the file at its filePath, deletes that file and hands the text to the
     * database hook. Nothing is changed when no message is found, its path is empty, or the
     * unzipped text is null or empty; the file then stays on disk. callerid must not be null,
     * because contains is called on it.
     */
    public static void updateMessagesOnLongTextSuccessfulDownload(String callerid, boolean isGroup) {

        Timber.w("callerid %s, isGroup %s", callerid, isGroup);
        // Keeps only the part before the first "::longMessage". Example: "abc::longMessage" splits
        // to ["abc"], so the lookup uses "abc".
        if (callerid.contains("::longMessage")) {
            String[] callerIDTmp = callerid.split("::longMessage");
            callerid = callerIDTmp[0];
        }
        // The lookup uses the trimmed ID, so a row stored under the suffixed ID is not found here.
        MessageEntry message = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(callerid);
        Timber.w("message:  %s", message);
        if (message != null && !TextUtils.isEmpty(message.filePath)) {
            // The stored filePath is expected to point at the zip archive written for the long
            // text.
            String content = getCompressedTextFileContent(message.filePath);
            Timber.w("message content:  %s", content);
            if (!TextUtils.isEmpty(content)) {
                File tempDest = new File(message.filePath);
                // The delete runs while the log string is built, so the file is removed whether or
                // not logging is enabled; its boolean result is only logged and never checked.
                Timber.w("trying to delete after successful download:  " + tempDest.getAbsolutePath() + " " + tempDest.delete());
                String number = message.number;
                long date = message.time;
                // When the ID carries this marker, the hook is first called with the full ID and
                // the ID is then cut to the text before the marker. Example: "id1" + marker + "x"
                // becomes "id1", so the final update targets the shorter ID.
                if (callerid.contains("aYWtSeBeHtToNsIhT")) {
                    SIPProvider.getConfiguaration().getDatabaseHook().deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(callerid);
                    callerid = callerid.split("aYWtSeBeHtToNsIhT")[0];
                }
                // Hands over the whole unzipped text with the 200-character limit.
                SIPProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(callerid, isGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING);
            }
        }
    }

    /**
     * Builds a pending outgoing row and inserts it through the hook's createMessageLog. Both
     * callerId and ocid get callerid, type and status start at 0, delivery_status at -1, and
     * longMessage gets the text or "" when it is null. Returns message.time, read after the
     * insert.
     */
    public static long createTempEntryInDB(String callerid, String destFilePath, String receiver, String groupName, int isEncrypted,
                                           String sentTimeStamp, Context context, boolean isGroup, String messageText,
                                           long timestamp, long futureSendTime, ByteArray encryptedImOriginalCallerId,
                                           String encryptedImOriginalUserName, String quoteCallID,
                                           String qMimeType, long burnTime) {
        MessageEntry message = new MessageEntry();
        message.content = messageText;
        message.number = receiver;
        message.time = timestamp;
        message.type = 0;
        message.status = 0;
        message.delivery_status = -1;
        message.callerId = callerid;
        message.groupId = groupName;
        message.isEncrypted = isEncrypted;
        message.filePath = destFilePath;
        // Substitutes "" for a null text, so longMessage is never null even when content is.
        message.longMessage = messageText != null ? messageText : "";

        receiver = TextUtils.isEmpty(groupName) ? receiver : groupName;
        // Zero means no scheduled send; the field then keeps the MessageEntry default.
        if (futureSendTime != 0) {
            message.futureSendTime = futureSendTime;
        }
        // ocid mirrors callerId at creation time.
        message.ocid = callerid;
        message.qcid = quoteCallID;
        message.burnTimerMillis = burnTime;

        // A missing quote becomes "", so quoteData is never null; otherwise it holds the
        // ByteArray's toString form.
        if (encryptedImOriginalCallerId != null) {
            message.quoteData = encryptedImOriginalCallerId.toString();
        } else {
            message.quoteData = "";
        }
        message.quoteFromUser = encryptedImOriginalUserName;

        // All fields must be set before this call, since the row is written here.
        SIPProvider.getConfiguaration().getDatabaseHook().createMessageLog(message);
        return message.time;
    }

    /**
     * Same row as the overload above, plus the confide flag, confide file name and edit count.
     */
    public static long createTempEntryInDB(String callerid, String destFilePath, String receiver, String groupName, int isEncrypted,
                                           String sentTimeStamp, Context context, boolean isGroup, String messageText,
                                           long timestamp, long futureSendTime, ByteArray encryptedImOriginalCallerId,
                                           String encryptedImOriginalUserName, String quoteCallID,
                                           String qMimeType, String confideFileName, boolean isConfide,
                                           long burnTime, int editCount) {
        MessageEntry message = new MessageEntry();
        message.content = messageText;
        message.number = receiver;
        message.time = timestamp;
        message.type = 0;
        message.status = 0;
        message.delivery_status = -1;
        message.callerId = callerid;
        message.groupId = groupName;
        message.isEncrypted = isEncrypted;
        message.filePath = destFilePath;
        message.longMessage = messageText != null ? messageText : "";

        receiver = TextUtils.isEmpty(groupName) ? receiver : groupName;
        if (futureSendTime != 0) {
            message.futureSendTime = futureSendTime;
        }
        message.ocid = callerid;
        message.qcid = quoteCallID;

        // Confide fields are stored exactly as passed, with no check that the name is present when
        // the flag is set.
        message.isConfide = isConfide;
        message.confideFileName = confideFileName;

        message.editCount = editCount;

        if (encryptedImOriginalCallerId != null) {
            message.quoteData = encryptedImOriginalCallerId.toString();
        } else {
            message.quoteData = "";
        }
        message.quoteFromUser = encryptedImOriginalUserName;

        // Written through the same hook call as the other overload, after every field is filled.
        SIPProvider.getConfiguaration().getDatabaseHook().createMessageLog(message);
        return message.time;
    }

    /**
     * Shortcut with no quote data: passes null for the original call ID, user name, quote call ID
     * and MIME type. The returned time is discarded.
     */
    public static void createTempEntryInDB(String callerid, String destFilePath, String receiver, String groupName, int isEncrypted,
                                           String sentTimeStamp, Context context, boolean isGroup, String messageText,
                                           long timestamp, long futureSendTime, long burnTime) {

        createTempEntryInDB(callerid, destFilePath, receiver, groupName, isEncrypted,
                sentTimeStamp, context, isGroup, messageText,
                timestamp, futureSendTime, null,
                null, null,
                null, burnTime);
    }


    /**
     * Restarts each unfinished long message, row by row from the first. A sent row (messagetype 0)
     * whose file still exists is uploaded again. A sent row without that file is either downloaded
     * again, when its content starts with "sendFILE:{{{", or has its text zipped into a new file
     * and uploaded. Any other row type is downloaded again when it holds a file reference;
     * otherwise its stored text goes straight to the database update. The cursor is not closed
     * here.
     */
    public static void reUploadOrDownloadFailedLongIM(Context context, Cursor mCursorSent) {
        if (mCursorSent != null) {
            // An empty cursor makes moveToFirst false, so nothing runs.
            if (mCursorSent.moveToFirst()) {
                do {
                    try {
                        // A row counts as a group message unless groupid is null or empty; then
                        // the number column supplies the receiver.
                        boolean isGroup = true;
                        // getColumnIndex gives -1 for a missing column, which makes the read
                        // throw; the per-row catch logs it and moves on.
                        String groupIDorNumber = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("groupid"));
                        if (groupIDorNumber == null || groupIDorNumber
                                .length() == 0) {
                            groupIDorNumber = mCursorSent
                                    .getString(mCursorSent
                                            .getColumnIndex("number"));
                            isGroup = false;
                        }
                        String fPath = mCursorSent.getString(mCursorSent
                                .getColumnIndex("filepath"));
                        String cid = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("callerid"));
                        String content = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("messagecontent"));
                        int messageType = mCursorSent
                                .getInt(mCursorSent
                                        .getColumnIndex("messagetype"));
                        int e2e = mCursorSent
                                .getInt(mCursorSent
                                        .getColumnIndex("is_encrypted"));
                        long timestamp = mCursorSent
                                .getLong(mCursorSent
                                        .getColumnIndex("date"));

                        // Carries call ID, path, group flag, receiver and timestamp to the upload
                        // call, whose listener receives it.
                        IMInfo imInfo = new IMInfo();
                        imInfo.setCallID(cid)
                                .setFilePath(fPath)
                                .setGroup(isGroup)
                                .setReceiver(groupIDorNumber)
                                .setTimestamp(timestamp);

                        Timber.w("messageType: %s, filePath: %s, Content: %s", messageType, fPath, content);

                        // Type 0 marks a row sent from this device, per the inline comment.
                        if (messageType == 0) { // long Send
                            // The path must name a file that still exists; a stale path falls
                            // through to the rebuild branches below.
                            if (!TextUtils.isEmpty(fPath) && new File(fPath).exists()) {

                                // One-to-one rows pass the number first and "" as group; group
                                // rows pass "" first and the group ID second.
                                LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber,
                                        isGroup ? groupIDorNumber : "",
                                        fPath, "",
                                        cid, e2e, imInfo,
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                            } else {
                                // content must not be null here, or startsWith throws and the row
                                // is skipped by the catch.
                                if (content.startsWith("sendFILE:{{{")) // file send/upload
                                {
                                    // Example: "sendFILE:{{{dir/name.txt:::::rest" gives
                                    // "sendFILE:{{{dir/name.txt" as the first part, then
                                    // "dir/name.txt" once the prefix is removed.
                                    String[] shareContent = content.split(":::::");
                                    String fileNameWithoutType = shareContent[0];
                                    fileNameWithoutType = fileNameWithoutType.replace("sendFILE:{{{", "");
                                    // A reference with no name deletes the row, and the return
                                    // then ends the whole method, so later rows are not handled in
                                    // this pass.
                                    if (TextUtils.isEmpty(fileNameWithoutType)) {
                                        if (!isGroup) {
                                            SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                                        } else {
                                            SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                                        }
                                        return;
                                    }
                                    if (fileNameWithoutType.contains("/")) {
                                        int index = fileNameWithoutType.lastIndexOf("/");
                                        // Cuts to the text after the last '/' only when at least
                                        // two characters follow it. Example: "a/bc" becomes "bc",
                                        // while "a/b" is kept whole.
                                        if (index < fileNameWithoutType.length() - 2) {
                                            fileNameWithoutType = fileNameWithoutType.substring(index + 1);
                                        }
                                    }
                                    File tempDest = null;
                                    // Without a stored path the file goes into the long-message
                                    // folder under the bare name; otherwise the stored path is
                                    // lowercased in full, folders included.
                                    if (TextUtils.isEmpty(fPath)) {
                                        tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fileNameWithoutType);
                                    } else {
                                        tempDest = new File(fPath.toLowerCase());
                                    }

                                    // This sent-message branch always passes false as the group
                                    // flag.
                                    LongIMUploadDownloadApi.downloadFile(fileNameWithoutType, tempDest, cid, false,
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                                } else { // normal Text
                                    // Writes the text into a new compressed file named after the
                                    // current millisecond, and points IMInfo at it so the upload
                                    // info matches the file sent.
                                    String filePath = FilePathProvider.getCompressedTextFileFromLongMessage(context, String.valueOf(System.currentTimeMillis()), content);
                                    imInfo.setFilePath(filePath);
                                    LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber,
                                            isGroup ? groupIDorNumber : "",
                                            filePath, "",
                                            cid, e2e, imInfo,
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                                }
                            }
                        } else {
                            // Rows of any other type take a shorter path: either download the
                            // referenced file or apply the stored text.
                            if (content.startsWith("sendFILE:{{{")) {
                                String[] shareContent = content.split(":::::");
                                String fileNameWithoutType = shareContent[0];
                                fileNameWithoutType = fileNameWithoutType.replace("sendFILE:{{{", "");
                                if (TextUtils.isEmpty(fileNameWithoutType)) {
                                    if (!isGroup) {
                                        SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                                    } else {
                                        SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                                    }
                                    return;
                                }
                                // Same trimming as in the sent branch: "x/yz" becomes "yz".
                                if (fileNameWithoutType.contains("/")) {
                                    int index = fileNameWithoutType.lastIndexOf("/");
                                    if (index < fileNameWithoutType.length() - 2) {
                                        fileNameWithoutType = fileNameWithoutType.substring(index + 1);
                                    }
                                }
                                File tempDest;
                                if (TextUtils.isEmpty(fPath)) {
                                    tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fileNameWithoutType);
                                } else {
                                    tempDest = new File(fPath.toLowerCase());
                                }
                                // Unlike the sent branch, the row's own group flag is passed here.
                                LongIMUploadDownloadApi.downloadFile(fileNameWithoutType, tempDest, cid, isGroup,
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            } else {
                                // isGroup is reassigned above, so the lambda needs this unchanging
                                // copy to capture it.
                                boolean finalIsGroup = isGroup;
                                // Queued on SDKExecutor, so the loop goes on to the next row
                                // without waiting; nothing is downloaded, and the row's stored
                                // text is applied as the long text.
                                SDKExecutor.ex(() -> SIPProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(cid, finalIsGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING));
                            }
                        }
                    } catch (Exception e) {
                        // Catching per row keeps one broken row from stopping the rest of the
                        // cursor.
                        Timber.e(e);
                    }
                } while (mCursorSent.moveToNext());
            }
        }
    }

    /** The failed long group IMs (AsyncRetryAllFailedGroupMessages): as reUploadOrDownloadAllFailedLongIM. */
    public static void reUploadOrDownloadALLFailedLongGroupIM(Context context, Cursor mCursorSent) {
        reUploadOrDownloadAllFailedLongIM(context, mCursorSent);
    }

    /**
     * Same per-row handling as reUploadOrDownloadFailedLongIM, with one difference: a referenced
     * file on a row of any type other than 0 is downloaded with the group flag set to false.
     */
    public static void reUploadOrDownloadAllFailedLongIM(Context context, Cursor mCursorSent) {
        if (mCursorSent != null) {
            if (mCursorSent.moveToFirst()) {
                do {
                    try {
                        boolean isGroup = true;
                        String groupIDorNumber = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("groupid"));
                        // A null or empty groupid makes the row one-to-one, keyed by its number
                        // column.
                        if (groupIDorNumber == null || groupIDorNumber
                                .length() == 0) {
                            groupIDorNumber = mCursorSent
                                    .getString(mCursorSent
                                            .getColumnIndex("number"));
                            isGroup = false;
                        }
                        String fPath = mCursorSent.getString(mCursorSent
                                .getColumnIndex("filepath"));
                        String cid = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("callerid"));
                        String content = mCursorSent
                                .getString(mCursorSent
                                        .getColumnIndex("messagecontent"));
                        int messageType = mCursorSent
                                .getInt(mCursorSent
                                        .getColumnIndex("messagetype"));
                        int e2e = mCursorSent
                                .getInt(mCursorSent
                                        .getColumnIndex("is_encrypted"));
                        long timestamp = mCursorSent
                                .getLong(mCursorSent
                                        .getColumnIndex("date"));

                        IMInfo imInfo = new IMInfo();
                        imInfo.setCallID(cid)
                                .setFilePath(fPath)
                                .setGroup(isGroup)
                                .setReceiver(groupIDorNumber)
                                .setTimestamp(timestamp);

                        Timber.w("messageType: %s, filePath: %s, Content: %s", messageType, fPath, content);

                        if (messageType == 0) { // long Send
                            // Re-uploads the stored file as is when it still exists on disk.
                            if (!TextUtils.isEmpty(fPath) && new File(fPath).exists()) {

                                LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber,
                                        isGroup ? groupIDorNumber : "",
                                        fPath, "",
                                        cid, e2e, imInfo,
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                            } else {
                                if (content.startsWith("sendFILE:{{{")) // file send/upload
                                {
                                    // Example: "sendFILE:{{{p/q.txt:::::x" yields "p/q.txt",
                                    // trimmed below to "q.txt".
                                    String[] shareContent = content.split(":::::");
                                    String fileNameWithoutType = shareContent[0];
                                    fileNameWithoutType = fileNameWithoutType.replace("sendFILE:{{{", "");
                                    if (TextUtils.isEmpty(fileNameWithoutType)) {
                                        if (!isGroup) {
                                            SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                                        } else {
                                            SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                                        }
                                        // An empty name deletes the row and ends the whole pass
                                        // here, too.
                                        return;
                                    }
                                    if (fileNameWithoutType.contains("/")) {
                                        int index = fileNameWithoutType.lastIndexOf("/");
                                        if (index < fileNameWithoutType.length() - 2) {
                                            fileNameWithoutType = fileNameWithoutType.substring(index + 1);
                                        }
                                    }
                                    File tempDest = null;
                                    if (TextUtils.isEmpty(fPath)) {
                                        tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fileNameWithoutType);
                                    } else {
                                        // A stored path is lowercased in full before use as the
                                        // download target.
                                        tempDest = new File(fPath.toLowerCase());
                                    }

                                    LongIMUploadDownloadApi.downloadFile(fileNameWithoutType, tempDest, cid, false,
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                                } else { // normal Text
                                    // The text is compressed into a fresh file keyed by the
                                    // current time before upload.
                                    String filePath = FilePathProvider.getCompressedTextFileFromLongMessage(context, String.valueOf(System.currentTimeMillis()), content);
                                    imInfo.setFilePath(filePath);
                                    LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber,
                                            isGroup ? groupIDorNumber : "",
                                            filePath, "",
                                            cid, e2e, imInfo,
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                                }
                            }
                        } else {
                            if (content.startsWith("sendFILE:{{{")) {
                                String[] shareContent = content.split(":::::");
                                String fileNameWithoutType = shareContent[0];
                                fileNameWithoutType = fileNameWithoutType.replace("sendFILE:{{{", "");
                                if (TextUtils.isEmpty(fileNameWithoutType)) {
                                    if (!isGroup) {
                                        SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                                    } else {
                                        SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                                    }
                                    return;
                                }
                                if (fileNameWithoutType.contains("/")) {
                                    int index = fileNameWithoutType.lastIndexOf("/");
                                    if (index < fileNameWithoutType.length() - 2) {
                                        fileNameWithoutType = fileNameWithoutType.substring(index + 1);
                                    }
                                }
                                File tempDest;
                                if (TextUtils.isEmpty(fPath)) {
                                    tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fileNameWithoutType);
                                } else {
                                    tempDest = new File(fPath.toLowerCase());
                                }
                                // Passes false as the group flag even for group rows, unlike the
                                // matching call in reUploadOrDownloadFailedLongIM.
                                LongIMUploadDownloadApi.downloadFile(fileNameWithoutType, tempDest, cid, false,
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            } else {
                                boolean finalIsGroup = isGroup;
                                // Runs on SDKExecutor, using the copied flag because isGroup
                                // itself is reassigned.
                                SDKExecutor.ex(() -> SIPProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(cid, finalIsGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING));
                            }
                        }
                    } catch (Exception e) {
                        // The error is logged and the loop moves on to the next row.
                        Timber.e(e);
                    }
                } while (mCursorSent.moveToNext());
            }
        }
    }
}
