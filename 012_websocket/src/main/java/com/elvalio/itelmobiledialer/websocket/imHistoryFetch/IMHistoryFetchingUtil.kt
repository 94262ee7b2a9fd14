/*
 * Turns fetched IM history entries into MessageEntry records for one-to-one and group chats,
 * reading app state and triggering side effects through WebSocketManager.imHistoryFetchListener,
 * which must be set before any public method runs. File-style messages are resolved to a local
 * path inside the received-media or files folder, and long (zipped text) messages are downloaded
 * once or read from disk if already present. The itelInfo metadata is parsed in two passes, and
 * the order of those passes decides which quote and QCID values win. Numeric history statuses are
 * mapped to delivery codes, and messages from senders that are not active are flagged.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper.FileTransferViaHTTPHelper
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper.FileUploadDownloadHelper
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper.MultipartFileHandler
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.HistoryEntry
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model.WSMessage
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IMHistoryFetchingUtil {

    /**
     * Single-thread executor, so any tasks submitted to it run one at a time in submission order.
     */
    var executorService: ExecutorService = Executors.newSingleThreadExecutor()

    private val historyFetchingMap: LinkedHashMap<String, ArrayList<HistoryEntry>> = LinkedHashMap()

    private val checkMap: HashMap<String, HistoryEntry> = HashMap()

    /**
     * Orders entries by ascending multipart number by subtracting the two values, for example 1
     * versus 3 gives -2, so part 1 sorts first.
     */
    private val comparator: Comparator<HistoryEntry> = Comparator { lhs, rhs ->
        lhs.multipart - rhs.multipart
    }

    /**
     * Paths already handed to downloadFile, so repeated history entries for the same path start
     * only one download for the lifetime of this instance.
     */
    private val downloadingFileQueue: ArrayList<String> = ArrayList()



    /**
     * Resolves where a file message lives locally and updates the entry's filePath, status and
     * readiness; for long messages it may also replace the message text with the stored file's
     * content.
     */
    private fun getModifiedMessageForfiles(imHistoryEntry: HistoryEntry, context: Context, isLongMessage: Boolean) {
        val path: String = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(imHistoryEntry.message)
        var tempDest: File
        val recvMediaFolder: File = FileUploadDownloadHelper.getReceivedMediaDirectory(context)
        var baseFolder: File = recvMediaFolder
        // Lower-casing with Locale.ROOT keeps the file name the same on every device language.
        tempDest = File(recvMediaFolder, path.lowercase(Locale.ROOT))
        if (isLongMessage) {
            val recvFileFolder = context.filesDir
            baseFolder = recvFileFolder
            tempDest = File(recvFileFolder, path.lowercase(Locale.ROOT))
        }
        // Canonical paths collapse segments such as "..", so a message path that would resolve
        // outside the base folder is dropped before any lookup or download.
        if (!isInsideFolder(baseFolder, tempDest)) {
            Timber.w("IM_HISTORY getModifiedMessageForfiles ignoring file path outside of base folder: $path")
            return
        }
        val imWsMessage: WSMessage? = WebSocketManager.imHistoryFetchListener!!.getMessagebyCallID(imHistoryEntry.callId )

        // Existence is captured before a download can be requested, so only a file that was
        // already on disk is read below.
        val alreadyExistFlag = tempDest.exists()
        // A locally known message that was delivered (200) or has code 3210 keeps its own stored
        // filePath instead of the computed one.
        if (imWsMessage != null && (imWsMessage.deliveryStatus.toShort() == 200.toShort()  ||
                        imWsMessage.deliveryStatus.toShort() == 3210.toShort())) {
            imHistoryEntry.filePath = imWsMessage.filePath
        } else {
            // Only long messages are downloaded here; they get status 6 and stay hidden until
            // ready, while other file messages get status 9 with the computed path.
            if (isLongMessage) {
                if (isLongMessage) {
                    if (!downloadingFileQueue.contains(path)) {
                        WebSocketManager.imHistoryFetchListener!!.downloadFile(path, tempDest, imHistoryEntry.callId, !TextUtils.isEmpty(imHistoryEntry.groupId), isLongMessage)
                        imHistoryEntry.status = 6
                        downloadingFileQueue.add(path)
                    }
                    if (isLongMessage) {
                        imHistoryEntry.isReadyForView = false
                    }
                } else {
                    imHistoryEntry.status = 7
                }
                imHistoryEntry.filePath = tempDest.absolutePath
            } else {
                imHistoryEntry.status = 9
            }
            imHistoryEntry.filePath = tempDest.absolutePath
        }
        // When the zipped text file already existed, its content replaces the message text and the
        // entry is shown at once.
        if (isLongMessage && alreadyExistFlag) {
            imHistoryEntry.message = MultipartFileHandler.getCompressedTextFileContent(path)
            imHistoryEntry.isReadyForView = true
            Timber.i("IM_HISTORY getModifiedMessageForfiles imHistoryMainEntry.message: " + imHistoryEntry.message
                    + " isLongMessage: " + isLongMessage + " imHistoryMainEntry.isReadyForView: "
                    + imHistoryEntry.isReadyForView)
        }
    }


    /**
     * Appending the separator stops sibling folders from matching; with base /data/files,
     * /data/files/a.txt is inside but /data/filesX/a.txt is not. An IOException while resolving
     * counts as outside.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }


    // For Single History Entry
    fun getMessageEntry(imHistoryEntry: HistoryEntry, username: String): MessageEntry? {
        // The multipart marker identifies a long message, whose raw text is kept in longMessage
        // before it may be replaced.
        val isLongMessage = imHistoryEntry.message.contains(MULTIPART_INDICATOR)
        val entry = MessageEntry()
        entry.longMessage = if (isLongMessage) imHistoryEntry.message else ""
        if (imHistoryEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message.endsWith(
                        SEND_FILE_SUFFIX)) {
            val conext = WebSocketManager.imHistoryFetchListener!!.conext
            getModifiedMessageForfiles(imHistoryEntry, conext, isLongMessage)
        }

        // Content is copied after the file handling, so a long message whose file existed carries
        // the file text.
        entry.content = imHistoryEntry.message
        entry.futureSendTime = imHistoryEntry.futureTimestamp
        entry.callerId = imHistoryEntry.callId
        entry.time = imHistoryEntry.timestamp
        // A scheduled time overrides the server timestamp; with futureTimestamp 5000, time becomes
        // 5000.
        if (imHistoryEntry.futureTimestamp > 0) {
            entry.time = imHistoryEntry.futureTimestamp
        }
        entry.isMulticast = imHistoryEntry.isMultiCast
        entry.recvTime = imHistoryEntry.timestamp
        val currentTime = System.currentTimeMillis() + WebSocketManager.imHistoryFetchListener!!.adjustedTime
        Log.w("IM_HISTORY", "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp +
                " CurrentTime: " + currentTime +
                " Content: " + imHistoryEntry.message +
                " FROM User: " + imHistoryEntry.fromUser)
        // Another user's message scheduled after the adjusted current time is left out of history
        // entirely by returning null.
        if (imHistoryEntry.futureTimestamp > currentTime && imHistoryEntry.fromUser != username) {
            //                    Future messages of other is not to be added in history.
            return null
        } else if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime && !imHistoryEntry.showOriginalTimeStamp && imHistoryEntry.fromUser != username) {
            //                all the future messages after its send time should be shown as original send time
            entry.time = imHistoryEntry.futureTimestamp
        }

        // Continuing the example, time 5000 equals futureSendTime 5000, so futureSendTime is
        // cleared to 0.
        if (entry.time
                == entry.futureSendTime) {
            entry.futureSendTime = 0
        }
        entry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)

        // handleXiTelInfoValues runs first; processXiTelInfo then overwrites QCID and only fills
        // quoteData if the msglen lookup left it null.
        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, entry)
        }

        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            processXiTelInfo(imHistoryEntry, entry)
        }


            // A message sent by the current user is outgoing (type 0) and keyed by the recipient;
            // otherwise it is incoming (type 1) and keyed by the sender.
            if (username.equals(imHistoryEntry.fromUser)) {
                entry.number = imHistoryEntry.toUser
                entry.type = 0
            } else {
                entry.number = imHistoryEntry.fromUser
                entry.type = 1
            }
        entry.status = 0
        // history status -> delivery status
        when (imHistoryEntry.status) {

            0 -> entry.delivery_status = 100

            1, 2 -> entry.delivery_status = 200

            3 -> entry.delivery_status = 404

            4, 5 -> entry.delivery_status = 3210

            // Status 6 is the value set when a long-message download starts, and 9 is the value
            // set for other file messages.
            6 -> entry.delivery_status = 2

            7 -> entry.delivery_status = 7347

            9 -> entry.delivery_status = 4137

            else -> {}
        }
        entry.editCount = imHistoryEntry.editCount
        entry.isGroup = false
        entry.filePath = imHistoryEntry.filePath
        entry.groupId = null
        // Only delivered incoming messages are checked; a sender for whom isActive returns false
        // gets status 1. A null groupId is passed for one-to-one chats.
        if (entry.type == 1 && entry.delivery_status == 200) {
            val isContact: Boolean = WebSocketManager.imHistoryFetchListener!!.isActive(entry.number, entry.groupId, entry.isEncrypted)
            if (!isContact) {
                entry.status = 1
            }
        }
        return entry
    }


    /**
     * Same conversion as getMessageEntry, but it also makes sure the group exists locally and
     * keeps the groupId on the result.
     */
    fun getGroupMessageEntry(imHistoryEntry: HistoryEntry, username: String): MessageEntry? {
        val isLongMessage = imHistoryEntry.message.contains(MULTIPART_INDICATOR)
        val entry = MessageEntry()
        entry.longMessage = if (isLongMessage) imHistoryEntry.message else ""
        if (imHistoryEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message.endsWith(
                        SEND_FILE_SUFFIX)) {
            val conext = WebSocketManager.imHistoryFetchListener!!.conext
            getModifiedMessageForfiles(imHistoryEntry, conext, isLongMessage)
        }


        // An unknown group is created with only the callId and groupId filled in and empty
        // placeholders, then its details are requested.
        if (!TextUtils.isEmpty(imHistoryEntry.groupId)) {
            if (!WebSocketManager.imHistoryFetchListener!!.checkForGroup(imHistoryEntry.groupId)) {
                WebSocketManager.imHistoryFetchListener!!.createGroup(
                    imHistoryEntry.callId, imHistoryEntry.groupId, "", "", "", 0, "", 1
                )
                WebSocketManager.imHistoryFetchListener!!.queryGroupInfo(imHistoryEntry.groupId)
            }
        }
        entry.content = imHistoryEntry.message
        entry.futureSendTime = imHistoryEntry.futureTimestamp
        entry.callerId = imHistoryEntry.callId
        entry.time = imHistoryEntry.timestamp
        entry.recvTime = imHistoryEntry.timestamp
        if (imHistoryEntry.futureTimestamp > 0) {
            entry.time = imHistoryEntry.futureTimestamp
        }
        entry.isMulticast = imHistoryEntry.isMultiCast
        val currentTime = System.currentTimeMillis() + WebSocketManager.imHistoryFetchListener!!.adjustedTime
        Log.w("IM_HISTORY", "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp +
                " CurrentTime: " + currentTime +
                " Content: " + imHistoryEntry.message +
                " FROM User: " + imHistoryEntry.fromUser)
        if (imHistoryEntry.futureTimestamp > currentTime && imHistoryEntry.fromUser != username) {
            //                    Future messages of other is not to be added in history.
            return null
        } else if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime && !imHistoryEntry.showOriginalTimeStamp && imHistoryEntry.fromUser != username) {
            //                all the future messages after its send time should be shown as original send time
            entry.time = imHistoryEntry.futureTimestamp
        }
        if (entry.time == entry.futureSendTime) {
            entry.futureSendTime = 0
        }

        entry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)


        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, entry)
        }
        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            processXiTelInfo(imHistoryEntry,entry)
        }


        if (username.equals(imHistoryEntry.fromUser)) {
            entry.number = imHistoryEntry.toUser
            entry.type = 0
        } else {
            entry.number = imHistoryEntry.fromUser
            entry.type = 1
        }
        entry.status = 0
        // history status -> delivery status
        when (imHistoryEntry.status) {
            0 ->                     entry.delivery_status = 100
            1, 2 ->                     entry.delivery_status = 200
            3 ->                     entry.delivery_status = 404
            4, 5 ->                     entry.delivery_status = 3210
            6 ->                     entry.delivery_status = 2
            7 ->                     entry.delivery_status = 7347
            9 ->                     entry.delivery_status = 4137
            else -> {
            }
        }

        entry.editCount = imHistoryEntry.editCount
        // isGroup and groupId are set before the isActive check, so that check receives the group
        // id.
        entry.isGroup = true
        entry.filePath = (imHistoryEntry.filePath)
        entry.groupId = (imHistoryEntry.groupId)


        if (entry.type == 1 && entry.delivery_status == 200) {
            val isContact: Boolean = WebSocketManager.imHistoryFetchListener!!.isActive(entry.number, entry.groupId, entry.isEncrypted)
            if (!isContact) {
                entry.status = 1
            }
        }

        return entry

    }



    /**
     * Splits itelInfo on ";" and trims each token; keys are matched with contains, so they may
     * appear anywhere in a token, and only the text between the first and second "=" is taken as
     * the value.
     */
    private fun handleXiTelInfoValues(imHistoryEntry: HistoryEntry, messageEntry: MessageEntry) {
        val arr: List<String> = imHistoryEntry.itelInfo.split(";")
        for (value in arr) {
            val xiTelInfo = value.trim()
            if (xiTelInfo.contains("e2e=1")) {
                messageEntry.isEncrypted = 1
            }
            if (xiTelInfo.contains("FORGT=")) {
                val timeformat: Array<String> =
                        xiTelInfo.split("=").toTypedArray()
                if (timeformat.size > 1) {
                    try {
                        // For "FORGT=1" the flag becomes 1; a value that cannot be parsed leaves
                        // the flag unchanged.
                        messageEntry.sendOriginalTimestampFlag = timeformat[1].trim().toShort()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (xiTelInfo.contains("CC=1")) {
                messageEntry.isConfide = true
            }
            if (xiTelInfo.contains("FILE=")) {
                val fileData =
                        xiTelInfo.split("=")
                if (fileData.size > 1) {
                    try {
                        messageEntry.confideFileName = fileData[1].trim()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (xiTelInfo.contains("OCID=")) {
                val fileData =
                        xiTelInfo.split("=")
                if (fileData.size > 1) {
                    try {
                        messageEntry.ocid = fileData[1].trim()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (xiTelInfo.contains("QCID=")) {
                Log.i("IM_HISTORY", "History Message QCID:" + imHistoryEntry)
                val fileData =
                        xiTelInfo.split("=")
                if (fileData.size > 1) {
                    try {
                        messageEntry.qcid = fileData[1].trim()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (xiTelInfo.contains("msgoriginator=")) {
                val quoteDetailsFrom =
                        xiTelInfo.split("=")
                if (quoteDetailsFrom.size > 1) {
                    try {
                        messageEntry.quoteFromUser = quoteDetailsFrom[1].trim()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // For "msglen=12" the quote text is fetched from the full itelInfo with length 12; a
            // missing, zero or unparsable length skips the lookup.
            if (xiTelInfo.contains("msglen=")) {
                val quoteDetailsLen =
                        xiTelInfo.split("=")
                var msglength = 0
                if (quoteDetailsLen.size > 1) {
                    try {
                        msglength = quoteDetailsLen[1].trim().toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (msglength > 0) {
                    messageEntry.quoteData = WebSocketManager.imHistoryFetchListener!!.getQuoteData(imHistoryEntry.itelInfo, msglength)
                }
            }
        }
    }

    /**
     * Tokens here are not trimmed and keys must start the token, so " QCID=5" with a leading space
     * is ignored; replace removes every occurrence of the key, not just the prefix.
     */
    private fun processXiTelInfo(imHistoryEntry: HistoryEntry, messageEntry: MessageEntry) {
        val iTelInfoList: List<String> = imHistoryEntry.itelInfo.split(";")
        for (iTelInfo in iTelInfoList) {
            if (iTelInfo.startsWith("e2e=1")) {
                messageEntry.isEncrypted = 1
            }
            if (iTelInfo.startsWith("QCID=")) {
                messageEntry.qcid = iTelInfo.replace("QCID=", "")
            }
            // A quote already found by the msglen lookup takes precedence over an inline
            // orgmessage value.
            if (iTelInfo.startsWith("orgmessage=")&& messageEntry.quoteData==null) {
                messageEntry.quoteData = iTelInfo.replace("orgmessage=", "")
            }
        }
    }

    companion object {

        private const val DOWNLOAD_REQUEST_TYPE = "download"

        /**
         * Together with SEND_FILE_SUFFIX, marks a message body that refers to a file rather than
         * plain text.
         */
        const val SEND_FILE_PREFIX = "sendFILE:{{{"
        // sendFILE:{{{}}}
        const val SEND_FILE_SUFFIX = "}}}"
        /**
         * Separates the file path from the caption inside a file message.
         */
        const val SEND_FILE_URI_CAPTION_SEPARATOR = ":::::"
        /**
         * Marks a file message whose payload is zipped plain text, treated as a long message.
         */
        const val MULTIPART_INDICATOR =
                "{{text/plain}},zipped{{true}}"

        const val TAG = "IM_HISTORY"

        /**
         * Strips the prefix and returns everything before the caption separator;
         * "sendFILE:{{{abc.jpg:::::hi}}}" gives "abc.jpg". A null message throws from !!, and a
         * missing separator makes indexOf return -1, so substring throws.
         */
        fun getFilePathFromIncomingMessage(message: String?): String {
            val temp = message!!.replace(SEND_FILE_PREFIX, "")
            return temp.substring(0, temp.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR))
        }
    }

}
