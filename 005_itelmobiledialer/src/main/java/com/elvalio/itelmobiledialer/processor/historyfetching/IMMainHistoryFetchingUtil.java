/*
 * Collects message-history entries fetched from the server, merges the parts of multipart messages
 * and writes the results into the local message database. Callers feed entries through
 * addMainHistoryEntry, which drops duplicate call IDs and groups parts by sender, receiver and
 * timestamp. loadMainHistoryToDatabase then joins each group's text, turns it into a one-to-one or
 * group MessageEntry, stores both lists, updates the timeline and sends the next pending history
 * request. File messages are resolved against local folders or queued for download on a single
 * background thread. A separate boolean array tracks which numbered packets of a fetch have
 * arrived.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.logger.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMMainHistoryFetchingUtil {

    String fromUser;
    String endTime;
    /**
     * Single-thread executor, so queued file downloads run one after another and never on the
     * thread that builds the entries.
     */
    ExecutorService executorService;
    private static final String DOWNLOAD_REQUEST_TYPE = "download";
    String groupId;
    String nonce;

    /**
     * One raw history record as received, before conversion; all fields start at Java defaults
     * except those set here.
     */
    class IMHistoryMainEntry {
        String fromUser;
        String fromTag;
        String toUser;
        String message;
        long timestamp;
        String callId;
        int status;
        String groupId, itelInfo;

        int editCount = 0;

        long futureTimestamp = 0;

        /**
         * Only burnAfterInSecond is initialised to -1; multipart and totalpart start at 0.
         */
        int multipart, totalpart, burnAfterInSecond = -1;

        String filePath = "";
        boolean showOriginalTimeStamp = false;
        boolean isReadyForView = true;
    }

    /**
     * Keyed by fromUser + toUser + timestamp; each list holds the parts of one message, kept
     * sorted by multipart. LinkedHashMap keeps insertion order, so messages are written in the
     * order they were added.
     */
    private final LinkedHashMap<String, ArrayList<IMHistoryMainEntry>> historyFetchingMainMap;
    /**
     * Keyed by callId and used only to reject an entry whose callId was already added.
     */
    private final HashMap<String, IMHistoryMainEntry> checkMap;

    IMMainHistoryFetchingUtil() {
        historyFetchingMainMap = new LinkedHashMap<>();
        checkMap = new HashMap<>();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the callId of the first part (lowest multipart) of the message group this entry
     * joins, or an empty string when its callId was seen before. Example: parts with multipart 2
     * then 1 and the same key give the callId of part 1 after the second add.
     */
    String addMainHistoryEntry(IMHistoryMainEntry entry) {

        // Parts of one long message share sender, receiver and timestamp, so they land in the same
        // list.
        String mapID = entry.fromUser + entry.toUser + entry.timestamp;
        if (!checkMap.containsKey(entry.callId)) {
            checkMap.put(entry.callId, entry);

            if (!historyFetchingMainMap.containsKey(mapID)) {
                historyFetchingMainMap.put(mapID, new ArrayList<>());
            }

            if (historyFetchingMainMap.get(mapID) != null) {
                historyFetchingMainMap.get(mapID).add(entry);
                // Re-sorting after each add keeps index 0 as the lowest part, which the return
                // value and the merge step both rely on.
                Collections.sort(historyFetchingMainMap.get(mapID), comparator);
            }

            return historyFetchingMainMap.get(mapID).get(0).callId;
        } else {
            return "";
        }

    }


    /**
     * Orders parts by ascending multipart number, e.g. 1, 2, 3.
     */
    private final Comparator<IMHistoryMainEntry> comparator = (lhs, rhs) -> lhs.multipart - rhs.multipart;


    /**
     * Every part after index 0 is appended to part 0's message, so part 0 carries the full text
     * and is the only one converted. Entries with groupId "-1" become one-to-one messages, any
     * other value a group message. Both lists are stored before the timeline update, and only then
     * is the next queued history request sent.
     */
    void loadMainHistoryToDatabase(SIPProvider sipProvider) {
        ArrayList<MessageEntry> oneToOneHistoryList = new ArrayList<>();
        ArrayList<MessageEntry> groupHistoryList = new ArrayList<>();
        MessageEntry messageEntry;

        for (Map.Entry<String, ArrayList<IMHistoryMainEntry>> entry : historyFetchingMainMap.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (i != 0) {
                    entry.getValue().get(0).message = entry.getValue().get(0).message + entry.getValue().get(i).message;
                }
            }
            if (entry.getValue().get(0).groupId.equals("-1")) {
                messageEntry = getMessageEntry(sipProvider, entry.getValue().get(0));
                if (null != messageEntry) {
                    oneToOneHistoryList.add(messageEntry);
                }
            } else {
                messageEntry = getGroupMessageEntry(entry.getValue().get(0), sipProvider);
                if (null != messageEntry) {
                    groupHistoryList.add(messageEntry);
                }
            }
        }

        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingMessageLog(oneToOneHistoryList);
        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingGroupMessageLog(groupHistoryList);
        IMHistorySyncHelper.updateTimeLine(sipProvider, oneToOneHistoryList, groupHistoryList);
        // Takes the next pending user or group from HistoryFetchRequestSender; when none is left,
        // fetching stops here.
        IMTimeLineItem item = HistoryFetchRequestSender.getItemFromList();
        if (null != item) {
            Timber.i("sendUserOrGroupHistoryRequest from loadMainHistoryToDatabase for :" + item.getUserIDorGroupID() + " from: " + item.getDateStart());
            IMHistorySyncHelper.sendUserOrGroupHistoryRequest(item.getUserIDorGroupID(), item.isGroup(), item.getDateStart());
        }
    }


    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    public static final String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}";

    /**
     * Strips the send-file prefix and keeps the text before the caption separator. Example:
     * "sendFILE:{{{a.jpg:::::hi}}}" gives "a.jpg".
     */
    public static String getFilePathFromIncomingMessage(String message) {
        message = message.replace(SEND_FILE_PREFIX, "");
        int index = message.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR);
        message = message.substring(0, index);
        return message;
    }

    /**
     * Returns the absolute path when the name resolves to an existing file inside the
     * received-media folder, otherwise null.
     */
    public static String isAlreadyFileAvailableInPath(String path) {

        File storeFile = null;
        File folder = getReceivedMediaDirectory();
        if (folder.isDirectory()) {
            storeFile = new File(folder, path);
            if (isInsideDirectory(folder, storeFile) && storeFile.exists()) {
                return storeFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Same check as isAlreadyFileAvailableInPath, but against the long-message folder from
     * FilePathProvider.
     */
    public static String isLongMessageFileAvailableInPath(Context context, String path) {
        File storeFile = null;
        File folder = FilePathProvider.getFileLocationForLongMessage(context);
        if (folder.isDirectory()) {
            storeFile = new File(folder, path);
            if (isInsideDirectory(folder, storeFile) && storeFile.exists()) {
                return storeFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. A
     * separator is appended to the base, so "/x/media2/f" does not count as inside "/x/media".
     * Failing to resolve a path counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Works on the entry in place: sets filePath, status, isReadyForView and, for an existing
     * multipart file, the message text. Nothing is done when a stored message with this callId
     * exists and its delivery_status is not 404.
     */
    private void getModifiedMessageForfiles(IMHistoryMainEntry entry, Context context, boolean isMultiPart) {

        MessageEntry messageEntry = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(entry.callId);
        if (null != messageEntry && messageEntry.delivery_status != 404) {
            return;
        }

        String fileName = getFilePathFromIncomingMessage(entry.message);
        String incomingFilePath = null;
        // Multipart content lives in the long-message folder, plain attachments in the
        // received-media folder.
        if (!isMultiPart) {
            incomingFilePath = isAlreadyFileAvailableInPath(fileName);
        } else {
            incomingFilePath = isLongMessageFileAvailableInPath(context, fileName);
        }
        if (null == incomingFilePath) {
            File destinationFile;
            File destinationDirectory;
            if (isMultiPart)
                destinationDirectory = FilePathProvider.getFileLocationForLongMessage(context);
            else
                destinationDirectory = getReceivedMediaDirectory();
            // The download target uses the lower-cased file name, while the availability check
            // above used the name as received.
            destinationFile = new File(destinationDirectory, fileName.toLowerCase());
            if (!isInsideDirectory(destinationDirectory, destinationFile)) {
                Timber.w("Ignoring file outside download directory: " + fileName);
                return;
            }

            File finalDestinationFile = destinationFile;
            // The download is queued and this method returns at once; the values set below
            // describe a download still in progress.
            executorService.execute(() -> LongIMUploadDownloadApi.downloadFile(fileName, finalDestinationFile
                    , entry.callId, !TextUtils.isEmpty(entry.groupId),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), isMultiPart, 2));

            entry.filePath = destinationFile.getAbsolutePath();
            // Status 6 maps to delivery_status 2 in the conversion switch.
            entry.status = 6;
            if (isMultiPart) {
                // Multipart text is only readable once its file arrives, so the entry is hidden
                // until then.
                entry.isReadyForView = false;
            }

        } else {
            entry.filePath = incomingFilePath;
            if (isMultiPart) {
                // The stored file holds the compressed long text; when it yields content, that
                // text replaces the file marker as the message body.
                final String finalContent = MultipartViaFileHandler.getCompressedTextFileContent(entry.filePath);
                if (!TextUtils.isEmpty(finalContent)) {
                    entry.message = finalContent;
                    entry.isReadyForView = true;
                } else {
                    entry.isReadyForView = false;
                }
            } else {
                entry.isReadyForView = true;
            }
        }

    }

    /**
     * Returns null when the callId already exists in the database, so history never adds a row
     * twice. It also returns null for a scheduled message from another user that is not yet due.
     */
    private MessageEntry getMessageEntry(SIPProvider sipProvider, IMHistoryMainEntry entry) {
        MessageEntry messageEntry = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(entry.callId);
        if (null != messageEntry)
            return null;
        // The multipart marker is checked before file handling can overwrite entry.message, so
        // longMessage keeps the raw marker text.
        boolean isMultiPart = entry.message.contains(MULTIPART_INDICATOR);
        messageEntry = new MessageEntry();
        messageEntry.longMessage = isMultiPart ? entry.message : "";
        if (entry.message.startsWith(SEND_FILE_PREFIX) && entry.message.endsWith(SEND_FILE_SUFFIX)) {
            getModifiedMessageForfiles(entry, sipProvider.getContext(), isMultiPart);
        }

        messageEntry.content = entry.message;
        messageEntry.futureSendTime = entry.futureTimestamp;
        messageEntry.callerId = entry.callId;
        messageEntry.time = entry.timestamp;
        messageEntry.recvTime = entry.timestamp;

        // Current time corrected by the configured time adjustment, used to decide whether a
        // scheduled message is due.
        long correctCurrentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        Timber.w("imHistoryMainEntry.futureTimestamp: " + entry.futureTimestamp + " CurrentTime: " + correctCurrentTime + " Content: " + entry.message + " FROM User: " + entry.fromUser);
        // Example: timestamp 1000 and futureTimestamp 5000 from another user. With a corrected
        // time of 4000 the entry is skipped. At 6000 the shown time becomes 5000 unless
        // showOriginalTimeStamp is set. The user's own messages always keep their timestamp.
        if (entry.futureTimestamp > correctCurrentTime && !(entry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()))) {
            return null;
        } else if ((entry.futureTimestamp > entry.timestamp) && entry.futureTimestamp <= correctCurrentTime && !entry.showOriginalTimeStamp && !(entry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()))) {
            messageEntry.time = entry.futureTimestamp;
        }
        messageEntry.setIsReadyForView(entry.isReadyForView ? 1 : 0);

        if (!TextUtils.isEmpty(entry.itelInfo)) {
            handleXiTelInfoValues(entry, messageEntry);
        }

        String myName = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        // Type 0 with the receiver as number when the local user sent it, type 1 with the sender
        // as number otherwise.
        if (myName.equals(entry.fromUser)) {
            messageEntry.number = entry.toUser;
            messageEntry.type = 0;
        } else {
            messageEntry.number = entry.fromUser;
            messageEntry.type = 1;
        }

        messageEntry.status = 0;
        // map the server history status to the local delivery status
        switch (entry.status) {
            case 0:
                messageEntry.delivery_status = 100;
                break;
            case 1:
            case 2:
                messageEntry.delivery_status = 200;
                break;
            case 3:
                messageEntry.delivery_status = 404;
                break;
            case 4:
            case 5:
                messageEntry.delivery_status = 3210;
                break;
            case 6:
                messageEntry.delivery_status = 2;
                break;
            default:
                break;
        }

        messageEntry.editCount = entry.editCount;
        messageEntry.isGroup = false;
        messageEntry.filePath = entry.filePath;
        messageEntry.groupId = null;


        return messageEntry;
    }

    /**
     * Same conversion as getMessageEntry, but it marks the entry as a group message, keeps its
     * groupId and makes sure the group exists locally.
     */
    private MessageEntry getGroupMessageEntry(IMHistoryMainEntry entry, SIPProvider sipProvider) {
        MessageEntry messageEntry = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(entry.callId);
        if (null != messageEntry)
            return null;

        messageEntry = new MessageEntry();
        boolean isMultiPart = entry.message.contains(MULTIPART_INDICATOR);
        messageEntry.longMessage = isMultiPart ? entry.message : "";
        if (entry.message.startsWith(SEND_FILE_PREFIX) && entry.message.endsWith(SEND_FILE_SUFFIX)) {

            getModifiedMessageForfiles(entry, sipProvider.getContext(), isMultiPart);
        }

        // An empty groupId skips group creation. An unknown group gets a row with blank fields,
        // and its details are requested from the server.
        if (entry.groupId.length() != 0) {
            if (!SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(entry.groupId)) {
                SIPProvider.getConfiguaration().getDatabaseHook().createGroup(entry.callId, entry.groupId, "", "", "", 0, "", 1);
                sipProvider.queryGroupInfo(entry.groupId, SIPProvider.getProvisioningInfo().e2eSupport);
            }
        }

        messageEntry.content = entry.message;
        messageEntry.futureSendTime = entry.futureTimestamp;
        messageEntry.callerId = entry.callId;
        messageEntry.time = entry.timestamp;
        messageEntry.recvTime = entry.timestamp;

        // Same due-time rule as the one-to-one path: undelivered scheduled messages from others
        // are dropped, and delivered ones show their scheduled time.
        long correctCurrentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        Timber.w("imHistoryMainEntry.futureTimestamp: " + entry.futureTimestamp + " CurrentTime: " + correctCurrentTime + " Content: " + entry.message + " FROM User: " + entry.fromUser);
        if (entry.futureTimestamp > correctCurrentTime && !(entry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()))) {
            return null;
        } else if ((entry.futureTimestamp > entry.timestamp) && entry.futureTimestamp <= correctCurrentTime && !entry.showOriginalTimeStamp && !(entry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()))) {
            messageEntry.time = entry.futureTimestamp;
        }
        messageEntry.setIsReadyForView(entry.isReadyForView ? 1 : 0);

        if (!TextUtils.isEmpty(entry.itelInfo)) {

            handleXiTelInfoValues(entry, messageEntry);
        }

        String myName = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        if (myName.equals(entry.fromUser)) {
            messageEntry.number = entry.toUser;
            messageEntry.type = 0;
        } else {
            messageEntry.number = entry.fromUser;
            messageEntry.type = 1;
        }
        messageEntry.status = 0;
        // map the server history status to the local delivery status
        switch (entry.status) {
            case 0:
                messageEntry.delivery_status = 100;
                break;
            case 1:
            case 2:
                messageEntry.delivery_status = 200;
                break;
            case 3:
                messageEntry.delivery_status = 404;
                break;
            case 4:
            case 5:
                messageEntry.delivery_status = 3210;
                break;
            case 6:
                messageEntry.delivery_status = 2;
                break;
            default:
                break;
        }

        messageEntry.editCount = entry.editCount;
        messageEntry.isGroup = true;
        messageEntry.filePath = entry.filePath;
        messageEntry.groupId = entry.groupId;

        return messageEntry;
    }

    /**
     * Parses the semicolon-separated info string. Each trimmed part is tested with contains
     * against every key, so one part can set more than one field. Only the text between the first
     * and second "=" is used as a value, e.g. "OCID=abc" sets ocid to "abc".
     */
    private void handleXiTelInfoValues(IMHistoryMainEntry entry, MessageEntry messageEntry) {
        String[] parts = entry.itelInfo.split(";");
        if (parts.length == 0)
            return;
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i];
            s = s.trim();
            if (s.contains("e2e=1"))
                messageEntry.isEncrypted = 1;

            if (s.contains("FORGT=")) {
                String[] subParts = s.split("=");
                if (subParts.length > 1) {
                    try {
                        // A value that does not parse as a short is logged and leaves
                        // sendOriginalTimestampFlag unchanged.
                        messageEntry.sendOriginalTimestampFlag = Short.parseShort(subParts[1].trim());
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            if (s.contains("CC=1"))
                messageEntry.isConfide = true;

            if (s.contains("FILE=")) {
                String[] subParts = s.split("=");
                if (subParts.length > 1) {
                    try {
                        messageEntry.confideFileName = subParts[1].trim();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            if (s.contains("OCID=")) {
                String[] subParts = s.split("=");
                if (subParts.length > 1) {
                    try {
                        messageEntry.ocid = subParts[1].trim();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            if (s.contains("QCID=")) {
                String[] subParts = s.split("=");
                if (subParts.length > 1) {
                    try {
                        messageEntry.qcid = subParts[1].trim();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            if (s.contains("msgoriginator=")) {
                String[] subParts = s.split("=");
                if (subParts.length > 1) {
                    try {
                        messageEntry.quoteFromUser = subParts[1].trim();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            // A positive msglen copies that many bytes from just after "orgmessage=" in the whole
            // info string into a 1024-byte buffer. The result becomes quoteData. A missing or
            // unparsable length leaves it at 0 and skips the copy.
            if (s.contains("msglen=")) {
                String[] subParts = s.split("=");
                int msglength = 0;
                if (subParts.length > 1) {
                    try {
                        msglength = Integer.parseInt(subParts[1].trim());
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                if (msglength > 0) {
                    ByteArray recvMsg = new ByteArray(entry.itelInfo);
                    ByteArray orgMessage = new ByteArray(1024);
                    // The result is treated as the start index of "orgmessage=", and the key
                    // length is added to reach its value.
                    int orgMessageStart = recvMsg.iTelStrstr("orgmessage=");
                    orgMessageStart += "orgmessage=".length();
                    System.arraycopy(recvMsg.arr, recvMsg.offset + orgMessageStart, orgMessage.arr, 0, msglength);
                    orgMessage.offset = 0;
                    orgMessage.length = msglength;
                    messageEntry.quoteData = orgMessage.toString();
                }
            }

        }
    }

    /**
     * One flag per packet, indexed by sequence number minus one.
     */
    boolean[] receivedPacket;
    int totalPacketCount = 0;
    int receivedPacketCount = 0;

    /**
     * Sizes the tracker only on the first call; later calls return without changing anything.
     */
    public void init(int packetCount) {
        if (null != receivedPacket) {
            return;
        }
        receivedPacket = new boolean[packetCount];
        totalPacketCount = packetCount;
    }

    /**
     * Returns 1-based sequence numbers of packets not yet marked. Example: after init(3) and
     * markReceivedPacket(2), it returns [1, 3].
     */
    public ArrayList<Integer> getMissingPacketSequence() {
        ArrayList<Integer> missingPacketSequence = new ArrayList<>();
        for (int i = 0; i < totalPacketCount; i++) {
            if (!receivedPacket[i])
                missingPacketSequence.add(i + 1);
        }
        return missingPacketSequence;
    }

    /**
     * Sequence numbers are 1-based. Zero or negative values are ignored, and marking a packet
     * twice counts it once.
     */
    public void markReceivedPacket(int sequence) {
        if (sequence > 0) {
            if (!receivedPacket[sequence - 1]) {
                receivedPacket[sequence - 1] = true;
                receivedPacketCount++;
            }
        }
    }


    /**
     * Uses the configured media path under external storage, or "<appName>/files/media" there when
     * no path is set. The app name defaults to "dload" when that is also empty. The folder is
     * created if it does not exist.
     */
    public static File getReceivedMediaDirectory() {
        String mediaPath;
        File mediaFile;
        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getMediaDownloadPath())) {
            String appName = "dload";
            if (!TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppName())) {
                appName = SIPProvider.getConfiguaration().getAppName();
            }
            mediaPath = appName + File.separator + "files" + File.separator + "media";
            mediaFile = new File(Environment.getExternalStorageDirectory(), mediaPath);
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
        } else {
            mediaPath = SIPProvider.getConfiguaration().getMediaDownloadPath();
            mediaFile = new File(Environment.getExternalStorageDirectory(), mediaPath);
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
        }
        return mediaFile;
    }

}
