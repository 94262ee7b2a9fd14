/*
 * Gathers instant-message history entries, groups the parts of each multipart message, and turns
 * every grouped message into a direct or group MessageEntry that is written to the database in two
 * batches. Callers first feed entries through addMainHistoryEntry, which removes repeats by callId
 * and keeps each group's parts sorted; loadMainHistoryToDatabase then joins each group's text into
 * its first part and converts it. File messages are checked against local storage and, if missing,
 * downloaded on a background executor, while the entry is marked at once with the target path and
 * a pending status. The companion object holds the message markers and the path helpers used for
 * lookups and downloads.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryEntry
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider
import com.elvalio.itelmobiledialer.signalling.sipUtil.Log
import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds state between calls, so one instance should collect all entries of a fetch before
 * loadMainHistoryToDatabase is called on it.
 */
class IMHistoryFetchingUtil {

    /**
     * Orders the parts of one message by ascending multipart number, so index 0 holds the lowest
     * part.
     */
    private val comparator = Comparator<HistoryEntry> { lhs , rhs -> lhs.multipart - rhs.multipart }

    /**
     * Maps callId to the first entry seen with it; later entries with the same callId are ignored.
     */
    private val checkMap = HashMap<String , HistoryEntry>()

    /**
     * Single-thread executor, so queued file downloads run one at a time in the order they were
     * submitted.
     */
    var executorService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Keys are sender, recipient and timestamp joined together; LinkedHashMap keeps groups in the
     * order their first part arrived.
     */
    private val historyFetchingMap = LinkedHashMap<String , ArrayList<HistoryEntry>>()

    fun addMainHistoryEntry(imHistoryEntry: HistoryEntry) {
        // Parts of one multipart message share sender, recipient and timestamp, so they get the
        // same key, e.g. "alice" + "bob" + 1700 gives "alicebob1700".
        var key: String = imHistoryEntry.fromUser + imHistoryEntry.toUser + imHistoryEntry.timestamp
        Log.w(TAG, "addMainHistoryEntry key: " + key)

        // Repeat deliveries of one callId are dropped before grouping, so a part is never added
        // twice.
        if (!checkMap.containsKey(imHistoryEntry.callId)) {
            checkMap[imHistoryEntry.callId] = imHistoryEntry
            if (!historyFetchingMap.containsKey(key)) {
                historyFetchingMap[key] = ArrayList<HistoryEntry>()
            }
            if (historyFetchingMap[key] != null) {
                historyFetchingMap[key]?.add(imHistoryEntry)
                // Sorting after each add keeps the list ordered by multipart, so the join in
                // loadMainHistoryToDatabase concatenates parts in sequence.
                historyFetchingMap[key]?.sortWith(comparator)
            }
        }
    }

    /**
     * Each group must hold at least one entry, which addMainHistoryEntry ensures by adding right
     * after creating a list. Both lists go to the database hooks even when empty.
     */
    fun loadMainHistoryToDatabase(sipProvider: SIPProvider) {
        Log.w(TAG , "loadMainHistoryToDatabase")
        val messageEntries = ArrayList<MessageEntry>()
        val groupMessageEntries = ArrayList<MessageEntry>()
        for (map in historyFetchingMap){
            val value = map.value
            // Join all parts of a multipart message into the first entry
            for (i in  value.indices) {
                if (i != 0) {
                    value[0].message = value[0].message + value[i].message
                }
            }
            // A groupId of "-1" marks a one-to-one message; any other value goes down the group
            // path.
            if (value[0].groupId.equals("-1")) {
                val messageEntry = getMessageEntry(sipProvider , value[0])
                if (messageEntry != null) messageEntries.add(messageEntry)
            } else {
                val messageEntry = getGroupMessageEntry(value[0] ,  sipProvider)
                if (messageEntry != null) groupMessageEntries.add(messageEntry)
            }
        }
        Log.w(TAG, "loadMainHistoryToDatabase creating message entry")

        // Direct messages are written before group messages, each as one batch call.
        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingMessageLog(messageEntries)

        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingGroupMessageLog(groupMessageEntries)
    }

    /**
     * Resolves the local file for a file message: uses an existing copy if present, otherwise
     * queues a download and records the target path with status 6, which getMessageEntry maps to
     * delivery_status 2.
     */
    private fun getModifiedMessageForfiles(imHistoryEntry: HistoryEntry , context : Context, isLongMessage : Boolean) {

        val messageEntry = SIPProvider.getConfiguaration().databaseHook.getMessageByCallID(imHistoryEntry.callId)

        // A message already stored under this callId is left alone unless its delivery_status is
        // 404, the value this file assigns for history status 3.
        if (messageEntry != null && (messageEntry.delivery_status != 404)) {
            return
        }

        // Default for the found-file path; the missing-file path and empty long-message content
        // set it back to false.
        imHistoryEntry.isReadyForView = true

        // The name taken from the message text is used both to look up an existing file and to
        // build the download target.
        val filePath = getFilePathFromIncomingMessage(imHistoryEntry.message)

        var path = if (!isLongMessage) {
            isAlreadyFileAvailableInPath(filePath)
        }
        else {
            isLongMessageFileAvailableInPath(context , filePath)
        }

        // The download target name is lowercased with the default locale before it is joined to
        // the base directory.
        if (path == null) {
            val file: File = if (isLongMessage) {
                File(FilePathProvider.getFileLocationForLongMessage(context),
                        filePath.lowercase(Locale.getDefault()))
            } else {
                File(getReceivedMediaDirectory(), filePath.lowercase(Locale.getDefault()))
            }

            val baseDir = if (isLongMessage) {
                FilePathProvider.getFileLocationForLongMessage(context)
            } else {
                getReceivedMediaDirectory()
            }
            // Rejects names that resolve outside the base directory, such as ones containing "..",
            // before anything is downloaded.
            if (!isInsideDirectory(baseDir, file)) {
                Log.w(TAG, "getModifiedMessageForfiles: file name outside download directory")
                return
            }

            // The download runs asynchronously; the fields below are set right away, without
            // waiting for it to finish.
            executorService.execute {
                LongIMUploadDownloadApi.downloadFile(filePath,file,imHistoryEntry.callId,
                        !TextUtils.isEmpty(imHistoryEntry.groupId),
                        SIPProvider.getConfiguaration().dynamicDataHook.fileDownloadListener,
                        SIPProvider.getConfiguaration().dynamicDataHook.fileDownloadProgressListener,
                        isLongMessage, 2)
            }

            // A long message is not viewable until its compressed text file has been downloaded
            // and read.
            imHistoryEntry.filePath = file.absolutePath
            imHistoryEntry.status = 6
            if (isLongMessage) {
                imHistoryEntry.isReadyForView = false
            }
        } else {
            imHistoryEntry.filePath = path
            if (isLongMessage) {
                // For a long message found on disk, the file's text replaces the message body;
                // empty content leaves it marked not ready.
                val fileContent =
                        MultipartViaFileHandler.getCompressedTextFileContent(imHistoryEntry.filePath)
                if (!TextUtils.isEmpty(fileContent)) {
                    imHistoryEntry.message = fileContent
                    imHistoryEntry.isReadyForView = true
                } else {
                    imHistoryEntry.isReadyForView = false
                }
            } else {
                imHistoryEntry.isReadyForView = true
            }
        }
    }

    /**
     * Returns null for a future-scheduled message from another user, so loadMainHistoryToDatabase
     * skips it.
     */
    private fun getMessageEntry(sipProvider: SIPProvider, imHistoryEntry: HistoryEntry): MessageEntry? {

        // Computed before getModifiedMessageForfiles runs, so longMessage keeps the original
        // marker text even if the body is replaced later.
        val isLongMessage =
                (imHistoryEntry.message != null
                        && imHistoryEntry.message!!.contains(MULTIPART_INDICATOR))


        var messageEntry = MessageEntry()

        messageEntry.longMessage = if (isLongMessage)  imHistoryEntry.message else ""

        // Only text wrapped as "sendFILE:{{{" … "}}}" is treated as a file message.
        if (imHistoryEntry.message != null && imHistoryEntry.message!!.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message!!.endsWith(SEND_FILE_SUFFIX)) {
            getModifiedMessageForfiles(imHistoryEntry , sipProvider.context , isLongMessage)
        }

        // Copied after the file step, so content holds any text read from a long-message file.
        messageEntry.content = imHistoryEntry.message
        messageEntry.futureSendTime = imHistoryEntry.futureTimestamp
        messageEntry.callerId = imHistoryEntry.callId
        messageEntry.time = imHistoryEntry.timestamp
        messageEntry.recvTime = imHistoryEntry.timestamp

        // The device clock is shifted by timeAdjustment before it is compared with
        // futureTimestamp.
        val currentTime =
                System.currentTimeMillis() + SIPProvider.getConfiguaration().dynamicDataHook.timeAdjustment
        Log.w(TAG , "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message.toString() + " FROM User: " + imHistoryEntry.fromUser)
        // A message from someone else scheduled later than now is hidden; the local user's own
        // scheduled messages are kept.
        if (imHistoryEntry.futureTimestamp > currentTime) {
            if (!imHistoryEntry.fromUser.equals(SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName)) {
                return null
            }
        }

        // Once another user's scheduled message is due, it is shown at its scheduled time unless
        // showOriginalTimeStamp is set; e.g. timestamp 1000, futureTimestamp 5000, now 6000 gives
        // time 5000.
        if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime && (imHistoryEntry.showOriginalTimeStamp == false)) {
            if (!imHistoryEntry.fromUser.equals(SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName)) {
                messageEntry.time = imHistoryEntry.futureTimestamp
            }
        }

        messageEntry.setIsReadyForView(if(imHistoryEntry.isReadyForView) 1 else 0)

        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, messageEntry)
        }


        // When the local user sent it, the peer is toUser and type is 0; otherwise the peer is
        // fromUser and type is 1.
        if (SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName.equals(imHistoryEntry.fromUser)) {
            messageEntry.number = imHistoryEntry.toUser
            messageEntry.type = 0
        } else {
            messageEntry.number = imHistoryEntry.fromUser
            messageEntry.type = 1
        }

        messageEntry.status = 0

        // Status values outside 0–6 leave delivery_status at MessageEntry's default.
        when(imHistoryEntry.status) {
            0 -> {
                messageEntry.delivery_status = 100
            }
            1, 2 -> {
                messageEntry.delivery_status = 200
            }
            3 -> {
                messageEntry.delivery_status =  404
            }
            4, 5 -> {
                messageEntry.delivery_status = 3210
            }
            6 -> {
                messageEntry.delivery_status = 2
            }
        }

        messageEntry.editCount = imHistoryEntry.editCount
        messageEntry.isGroup = false
        messageEntry.filePath = imHistoryEntry.filePath
        messageEntry.groupId = null

        return messageEntry
    }

    /**
     * Same conversion as getMessageEntry, but also registers an unknown group and marks the result
     * as a group message.
     */
    private fun getGroupMessageEntry(imHistoryEntry: HistoryEntry , sipProvider : SIPProvider): MessageEntry? {
        val isLongMessage = (imHistoryEntry.message != null
                && imHistoryEntry.message!!.contains(MULTIPART_INDICATOR))


        var messageEntry = MessageEntry()

        messageEntry.longMessage = if (isLongMessage)  imHistoryEntry.message else ""

        if (imHistoryEntry.message != null && imHistoryEntry.message!!.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message!!.endsWith(SEND_FILE_SUFFIX)) {
            getModifiedMessageForfiles(imHistoryEntry , sipProvider.context , isLongMessage)
        }

        // Creates a group record with empty fields and asks the server for its details; this
        // happens before the future-time check, so it runs even for entries that then return null.
        if (!TextUtils.isEmpty(imHistoryEntry.groupId)) {
            if (!SIPProvider.getConfiguaration().databaseHook.checkForGroup(imHistoryEntry.groupId)) {
                SIPProvider.getConfiguaration().databaseHook.createGroup(imHistoryEntry.callId,
                        imHistoryEntry.groupId, "", "",
                        "",
                        0, "", 1
                )
                sipProvider.queryGroupInfo(imHistoryEntry.groupId,SIPProvider.getStunInfo().e2eSupport)
            }
        }

        messageEntry.content = imHistoryEntry.message
        messageEntry.futureSendTime = imHistoryEntry.futureTimestamp
        messageEntry.callerId = imHistoryEntry.callId
        messageEntry.time = imHistoryEntry.timestamp
        messageEntry.recvTime = imHistoryEntry.timestamp

        val currentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().dynamicDataHook.timeAdjustment
        Log.w(TAG , "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message.toString() + " FROM User: " + imHistoryEntry.fromUser)
        // Same visibility rule as the one-to-one path: another user's message scheduled later than
        // the adjusted current time is dropped.
        if (imHistoryEntry.futureTimestamp > currentTime) {
            if (!imHistoryEntry.fromUser.equals(SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName)) {
                return null
            }
        }

        if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime && (imHistoryEntry.showOriginalTimeStamp == false)) {
            if (!imHistoryEntry.fromUser.equals(SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName)) {
                messageEntry.time = imHistoryEntry.futureTimestamp
            }
        }

        messageEntry.setIsReadyForView(if(imHistoryEntry.isReadyForView) 1 else 0)

        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, messageEntry)
        }


        if (SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName.equals(imHistoryEntry.fromUser)) {
            messageEntry.number = imHistoryEntry.toUser
            messageEntry.type = 0
        } else {
            messageEntry.number = imHistoryEntry.fromUser
            messageEntry.type = 1
        }

        messageEntry.status = 0

        when(imHistoryEntry.status) {
            0 -> {
                messageEntry.delivery_status = 100
            }
            1, 2 -> {
                messageEntry.delivery_status = 200
            }
            3 -> {
                messageEntry.delivery_status =  404
            }
            4, 5 -> {
                messageEntry.delivery_status = 3210
            }
            6 -> {
                messageEntry.delivery_status = 2
            }
        }

        messageEntry.editCount = imHistoryEntry.editCount
        messageEntry.isGroup = true
        messageEntry.filePath = imHistoryEntry.filePath
        messageEntry.groupId = imHistoryEntry.groupId

        return messageEntry
    }

    /**
     * Reads semicolon-separated key=value tokens from itelInfo into MessageEntry flags and fields;
     * a token that fails to parse is logged and skipped.
     */
    private fun handleXiTelInfoValues(
        imHistoryEntry: HistoryEntry,
        messageEntry: MessageEntry,
    ) {
        // For example "e2e=1; CC=1; OCID=abc" gives the tokens "e2e=1", "CC=1" and "OCID=abc" once
        // trimmed.
        val split: List<String>? = imHistoryEntry.itelInfo?.split(";")
        if (split?.size == 0) return

        if (split != null) {
            for (i in split.indices) {
                var val1 = split[i].trim()
                // Tokens are matched with contains rather than an exact key, so one token can set
                // more than one field.
                if (val1.contains("e2e=1")) {
                    messageEntry.isEncrypted = 1
                }
                if (val1.contains("FORGT=")) {
                    // Only the text between the first and second "=" is kept, so "FILE=a=b" gives
                    // "a".
                    val tmp: List<String> = val1.split("=")
                    if (tmp.size > 1) {
                        try {
                            messageEntry.sendOriginalTimestampFlag = tmp[1].trim().toShort()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (val1.contains("CC=1")) {
                    messageEntry.isConfide = true
                }
                if (val1.contains("FILE=")) {
                    val tmp: List<String> = val1.split("=")
                    if (tmp.size > 1) {
                        try {
                            messageEntry.confideFileName = tmp[1].trim().toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (val1.contains("OCID=")) {
                    val tmp: List<String> = val1.split("=")
                    if (tmp.size > 1) {
                        try {
                            messageEntry.ocid = tmp[1].trim()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (val1.contains("QCID=")) {
                    val tmp: List<String> = val1.split("=")
                    if (tmp.size > 1) {
                        try {
                            messageEntry.qcid = tmp[1].trim()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (val1.contains("msgoriginator=")) {
                    val tmp: List<String> = val1.split("=")
                    if (tmp.size > 1) {
                        try {
                            messageEntry.quoteFromUser = tmp[1].trim()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // msglen stays 0 if it is missing or not a number, and the quote copy below is
                // then skipped.
                if (val1.contains("msglen=")) {
                    val tmp: List<String> = val1.split("=")
                    var msgLen = 0
                    if (tmp.size > 1) {
                        try {
                            msgLen = tmp[1].trim().toInt()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Quote text is copied from the whole itelInfo string, not the current token,
                    // so it may include ";" characters.
                    if (msgLen > 0) {
                        val recvMsg =
                                ByteArray(imHistoryEntry.itelInfo)
                        val orgMessage = ByteArray(1024)
                        // Copying starts just after "orgmessage=" and takes msgLen bytes; e.g.
                        // "msglen=5;orgmessage=hello" gives quoteData "hello".
                        var ii: Int = recvMsg.iTelStrstr("orgmessage=")
                        ii += "orgmessage=".length
                        System.arraycopy(recvMsg.arr, recvMsg.offset + ii, orgMessage.arr, 0, msgLen)
                        orgMessage.offset = 0
                        orgMessage.length = msgLen
                        messageEntry.quoteData = orgMessage.toString()
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "HistoryFetchingUtil"

        /**
         * A file message has the form prefix, file name, SEND_FILE_URI_CAPTION_SEPARATOR, caption,
         * suffix.
         */
        const val SEND_FILE_PREFIX = "sendFILE:{{{"

        const val SEND_FILE_SUFFIX = "}}}"

        const val SEND_FILE_URI_CAPTION_SEPARATOR = ":::::"

        /**
         * Message text containing this marker is treated as a long message stored in a compressed
         * text file.
         */
        const val MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}"

        private const val DOWNLOAD_REQUEST_TYPE = "download"

        /**
         * Strips every prefix occurrence and keeps the text before the first separator;
         * "sendFILE:{{{photo.jpg:::::hi}}}" gives "photo.jpg". The message must be non-null.
         */
        fun getFilePathFromIncomingMessage(message: String?): String {
            var fileMessageContent = message!!.replace(SEND_FILE_PREFIX, "")
            val i1 = fileMessageContent.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR)
            fileMessageContent = fileMessageContent.substring(0, i1)
            return fileMessageContent
        }

        /**
         * Compares canonical paths, so links and ".." are resolved; the added separator means
         * /x/media2/a is not inside /x/media, and the directory itself does not count. Any
         * exception gives false.
         */
        private fun isInsideDirectory(dir: File, file: File): Boolean {
            return try {
                val basePath = dir.canonicalFile.path
                val targetPath = file.canonicalFile.path
                targetPath.startsWith(basePath + File.separator)
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Returns the absolute path only if the media directory exists, the file exists and it
         * stays inside that directory; otherwise null.
         */
        fun isAlreadyFileAvailableInPath(fileName: String?): String? {
            val mediaDir: File = getReceivedMediaDirectory()

            if (mediaDir.isDirectory) {
                val filePath = File(mediaDir,fileName)
                if (filePath.exists() && isInsideDirectory(mediaDir, filePath)) {
                    return filePath.absolutePath
                }
            }
            return null
        }

        /**
         * Same check as isAlreadyFileAvailableInPath, but against the long-message directory from
         * FilePathProvider.
         */
        fun isLongMessageFileAvailableInPath(context: Context?, fileName: String?): String? {
            val mediaDir = FilePathProvider.getFileLocationForLongMessage(context)

            if (mediaDir.isDirectory) {
                val filePath = File(mediaDir,fileName)
                if (filePath.exists() && isInsideDirectory(mediaDir, filePath)) {
                    return filePath.absolutePath
                }
            }
            return null
        }

        /**
         * Uses "<appName>/files/media" under external storage, with "dload" when no app name is
         * set, unless mediaDownloadPath is configured; in both cases the directory is created if
         * it does not exist.
         */
        fun getReceivedMediaDirectory(): File {
            val mediaDownloadDir: File
            if (TextUtils.isEmpty(SIPProvider.getConfiguaration().mediaDownloadPath)) {
                var appName = "dload"
                if (!TextUtils.isEmpty(SIPProvider.getConfiguaration().appName)) {
                    appName = SIPProvider.getConfiguaration().appName
                }
                val returnPath = appName + File.separator + "files" + File.separator + "media"
                val file = File(
                        Environment.getExternalStorageDirectory(),
                        returnPath
                )
                if (!file.exists()) {
                    file.mkdirs()
                }
                mediaDownloadDir = file
            } else {
                val returnPath: String = SIPProvider.getConfiguaration().mediaDownloadPath
                val file = File(
                        Environment.getExternalStorageDirectory(),
                        returnPath
                )
                if (!file.exists()) {
                    file.mkdirs()
                }
                mediaDownloadDir = file
            }
            return mediaDownloadDir
        }
    }
}
