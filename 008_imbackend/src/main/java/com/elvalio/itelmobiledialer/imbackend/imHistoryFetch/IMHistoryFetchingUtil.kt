/*
 * Turns IM history entries fetched from the server into MessageEntry rows, one method for
 * one-to-one chats and one for group chats. Both follow the same path: detect the compressed
 * long-text marker, resolve file messages to a local path and possibly start a download, work out
 * the display time for scheduled messages, parse the semicolon-separated itelInfo string, set
 * direction and delivery code, and set status 1 on incoming messages. Every step reaches
 * WebSocketManager.imHistoryFetchListener through !!, so it must be set before any call. The
 * download queue lives on the instance, so each file path is requested once per instance.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

import android.content.Context
import android.text.TextUtils
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.helper.FileTransferViaHTTPHelper
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.helper.FileUploadDownloadHelper
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.helper.MultipartFileHandler
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.HistoryEntry
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model.WSMessage
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.logger.Timber
import java.io.File

class IMHistoryFetchingUtil {

    private val historyFetchingMap: MutableMap<String?, ArrayList<HistoryEntry>?> =
        LinkedHashMap<String?, ArrayList<HistoryEntry>?>()
    private val checkMap = HashMap<String?, HistoryEntry?>()
    private val comparator: Comparator<HistoryEntry> = Comparator { lhs, rhs -> lhs.multipart - rhs.multipart }
    /**
     * File paths already passed to downloadFile by this instance; nothing in this class removes
     * them, so a repeated history entry never starts a second download.
     */
    private val downloadingFileQueue = ArrayList<String?>()

    /**
     * Mutates imHistoryEntry in place (filePath, status, isReadyForView, message) before the
     * callers copy its fields, so it must run first. A delivered WSMessage with the same callId
     * supplies a stored path; otherwise a local destination is chosen and a download may start.
     */
    private fun getModifiedMessageForfiles(imHistoryEntry: HistoryEntry, context: Context, isLongMessage: Boolean) {
        val filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(imHistoryEntry.message)
        val receivedMediaDirectory = FileUploadDownloadHelper.getReceivedMediaDirectory(context)
        // !! throws if no path can be read from the message. Only the local file name is
        // lowercased; downloadFile still receives the path in its original case.
        var tempDest = File(receivedMediaDirectory, filePath!!.lowercase())
        var baseDir = File(receivedMediaDirectory, "")
        // Compressed long-text parts are kept in the app's private filesDir rather than the
        // received-media directory.
        if (isLongMessage) {
            tempDest = File(context.filesDir, filePath.lowercase())
            baseDir = context.filesDir
        }
        // A path such as "../x" would resolve outside baseDir. Returning here leaves the entry
        // untouched, with its raw message, status and filePath unchanged.
        if (!isInsideDirectory(baseDir, tempDest)) {
            Timber.tag(TAG).w("IM_HISTORY getModifiedMessageForfiles ignoring file path outside of directory: $filePath")
            return
        }
        val wsMessage: WSMessage? =
            WebSocketManager.imHistoryFetchListener!!.getMessagebyCallID(imHistoryEntry.callId)
        // Checked before any download is started, so a file requested in this call is not seen;
        // its text is filled in only when a later call finds it on disk.
        val isFileAvailable = tempDest.exists()

        // Only delivery codes 200 and 3210 count as already received, and the stored filePath is
        // reused without touching status.
        if (wsMessage != null && (wsMessage.deliveryStatus.toShort() == 200.toShort() || wsMessage.deliveryStatus
                .toShort() == 3210.toShort())
        ) {
            imHistoryEntry.filePath = wsMessage.filePath
        } else {
            if (isLongMessage) {
                if (isLongMessage) {
                    // Skips the request, and the status change to 6, when this path was already
                    // queued.
                    if (!downloadingFileQueue.contains(filePath)) {
                        WebSocketManager.imHistoryFetchListener!!.downloadFile(
                            filePath, tempDest, imHistoryEntry.callId, !TextUtils.isEmpty(
                                imHistoryEntry.groupId
                            ), isLongMessage
                        )
                        // Status 6 is mapped to delivery_status 2 by the callers.
                        imHistoryEntry.status = 6
                        downloadingFileQueue.add(filePath)
                    }
                    if (isLongMessage) {
                        // Long text stays hidden until the compressed file exists and its content
                        // replaces the message.
                        imHistoryEntry.isReadyForView =
                            false
                    }
                } else {
                    imHistoryEntry.status = 7
                }
                imHistoryEntry.filePath = tempDest.absolutePath
            } else {
                // Ordinary file messages not yet delivered get status 9 (delivery_status 4137) and
                // no download is started here.
                imHistoryEntry.status = 9
            }
            imHistoryEntry.filePath = tempDest.absolutePath
        }
        // Replaces the raw multipart message with the file's decompressed text; the raw form
        // survives only in MessageEntry.longMessage.
        if (isLongMessage && isFileAvailable) {
            imHistoryEntry.message = MultipartFileHandler.getCompressedTextFileContent(filePath)
            imHistoryEntry.isReadyForView = true
            Timber
                .i("IM_HISTORY getModifiedMessageForfiles imHistoryMainEntry.message: " + imHistoryEntry.message + " isLongMessage: " + isLongMessage + " imHistoryMainEntry.isReadyForView: " + imHistoryEntry.isReadyForView)
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Appending the separator stops a
     * sibling such as "/data/files2/a" from matching base "/data/files".
     */
    private fun isInsideDirectory(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Returns null for a scheduled message from another user that is not yet due; otherwise
     * returns a non-group entry with groupId null.
     */
    fun getMessageEntry(imHistoryEntry: HistoryEntry, username: String): MessageEntry? {
        val isLongMessage: Boolean =
            imHistoryEntry.message.contains(MULTIPART_INDICATOR)
        val messageEntry = MessageEntry()
        // Captured before file handling may swap the message for its decompressed text.
        messageEntry.longMessage = (if (isLongMessage) imHistoryEntry.message else "")

        if (imHistoryEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message.endsWith(
                SEND_FILE_SUFFIX
            )
        ) {
            getModifiedMessageForfiles(imHistoryEntry, WebSocketManager.imHistoryFetchListener!!.conext, isLongMessage)
        }

        // Copied after file handling, so content holds the decompressed text when the file was
        // already on disk.
        messageEntry.content = imHistoryEntry.message
        messageEntry.futureSendTime = imHistoryEntry.futureTimestamp
        messageEntry.callerId = imHistoryEntry.callId
        messageEntry.time = imHistoryEntry.timestamp
        if (imHistoryEntry.futureTimestamp > 0) {
            messageEntry.time = imHistoryEntry.futureTimestamp
        }
        messageEntry.isMulticast = imHistoryEntry.isMultiCast
        messageEntry.recvTime = imHistoryEntry.timestamp
        // Device clock shifted by the listener's adjustedTime, so the due check uses adjusted time
        // rather than the raw local clock.
        val currentTime: Long =
            System.currentTimeMillis() + WebSocketManager.imHistoryFetchListener!!.adjustedTime
        Timber.tag(TAG)
            .w("imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message + " FROM User: " + imHistoryEntry.fromUser)
        // Example: futureTimestamp 5000, currentTime 4000, sender not the user: null, the message
        // is skipped. The user's own scheduled messages are always kept.
        if (imHistoryEntry.futureTimestamp > currentTime && (imHistoryEntry.fromUser != username)) {
            //it means future timedMessage will not show at this time
            return null
        }
        if ((imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime) && !imHistoryEntry.showOriginalTimeStamp && (imHistoryEntry.fromUser != username)) {
            //it means future timedMessage will show at this time
            messageEntry.time = imHistoryEntry.futureTimestamp
        }
        // Example: futureTimestamp 5000 makes time 5000 at the step above, so futureSendTime is
        // reset to 0 here.
        if (messageEntry.time == messageEntry.futureSendTime) {
            messageEntry.futureSendTime = 0L
        }

        messageEntry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)
        // Both parsers read the same string. handleXiTelInfoValues runs first, so its msglen quote
        // lookup takes precedence over orgmessage, and processXiTelInfo's QCID value overwrites
        // the earlier one.
        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, messageEntry)
        }

        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            processXiTelInfo(imHistoryEntry, messageEntry)
        }

        // Own messages get type 0 with the recipient as number; all others get type 1 with the
        // sender.
        if (username == imHistoryEntry.fromUser) {
            messageEntry.number = imHistoryEntry.toUser
            messageEntry.type = 0
        } else {
            messageEntry.number = imHistoryEntry.fromUser
            messageEntry.type = 1
        }
        messageEntry.status = 0
        // Statuses not listed, such as 8, leave delivery_status as the new MessageEntry had it.
        when (imHistoryEntry.status) {
            0 -> messageEntry.delivery_status = 100
            1, 2 -> messageEntry.delivery_status =
                200

            3 -> messageEntry.delivery_status = 404
            4, 5 -> messageEntry.delivery_status =
                3210

            6 -> messageEntry.delivery_status = 2
            7 -> messageEntry.delivery_status = 7347
            9 -> messageEntry.delivery_status = 4137
        }
        messageEntry.editCount = imHistoryEntry.editCount
        messageEntry.isGroup = false
        messageEntry.filePath = imHistoryEntry.filePath
        messageEntry.groupId = null
        // Only incoming entries with delivery_status 200 are checked, and status becomes 1 when
        // the listener reports the conversation as not active.
        if (messageEntry.type == 1 && messageEntry.delivery_status == 200) {
            if (!WebSocketManager.imHistoryFetchListener!!
                    .isActive(
                        messageEntry.number,
                        messageEntry.groupId,
                        messageEntry.isEncrypted
                    )
            ) {
                messageEntry.status = 1
            }
        }
        return messageEntry
    }



    /**
     * Same conversion as getMessageEntry, but isGroup is true, groupId is copied and a missing
     * local group is created first.
     */
    fun getGroupMessageEntry(imHistoryEntry: HistoryEntry, username: String): MessageEntry? {
        val isLongMessage: Boolean =
            imHistoryEntry.message.contains(MULTIPART_INDICATOR)

        val messageEntry = MessageEntry()
        messageEntry.longMessage = (if (isLongMessage) imHistoryEntry.message else "")


        if (imHistoryEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message.endsWith(
                SEND_FILE_SUFFIX
            )
        ) {
            getModifiedMessageForfiles(imHistoryEntry, WebSocketManager.imHistoryFetchListener!!.conext, isLongMessage)
        }

        // Runs before the scheduled-message check, so the group is created and queried even when
        // this method later returns null.
        if (!TextUtils.isEmpty(imHistoryEntry.groupId)) {
            if (!WebSocketManager.imHistoryFetchListener!!
                    .checkForGroup(imHistoryEntry.groupId)
            ) {
                // Creates a placeholder group with empty fields; queryGroupInfo then asks for the
                // real details.
                WebSocketManager.imHistoryFetchListener!!.createGroup(
                    imHistoryEntry.callId, imHistoryEntry.groupId, "", "", "", 0, "", 1
                )
                //Query all group info
                WebSocketManager.imHistoryFetchListener!!.queryGroupInfo(imHistoryEntry.groupId)
            }
        }

        messageEntry.content = imHistoryEntry.message
        messageEntry.futureSendTime = imHistoryEntry.futureTimestamp
        messageEntry.callerId = imHistoryEntry.callId
        messageEntry.time = imHistoryEntry.timestamp

        messageEntry.recvTime = imHistoryEntry.timestamp
        if (imHistoryEntry.futureTimestamp > 0) {
            messageEntry.time = imHistoryEntry.futureTimestamp
        }
        messageEntry.isMulticast = imHistoryEntry.isMultiCast
        val currentTime: Long =
            System.currentTimeMillis() + WebSocketManager.imHistoryFetchListener!!.adjustedTime
        Timber.tag(TAG)
            .w("imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message + " FROM User: " + imHistoryEntry.fromUser)
        // Same rule as in getMessageEntry: another user's message that is not yet due yields null.
        if (imHistoryEntry.futureTimestamp > currentTime && !imHistoryEntry.fromUser.equals(username)) {
            //it means future timedMessage will not show at this time
            return null
        }
        if ((imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp && imHistoryEntry.futureTimestamp <= currentTime) && !imHistoryEntry.showOriginalTimeStamp && (imHistoryEntry.fromUser != username)) {
            //it means future timedMessage will show at this time
            messageEntry.time = imHistoryEntry.futureTimestamp
        }

        if (messageEntry.time == messageEntry.futureSendTime) {
            messageEntry.futureSendTime = 0L
        }

        messageEntry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)
        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, messageEntry)
        }

        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            processXiTelInfo(imHistoryEntry, messageEntry)
        }

        if (username == imHistoryEntry.fromUser) {
            messageEntry.number = imHistoryEntry.toUser
            messageEntry.type = 0
        } else {
            messageEntry.number = imHistoryEntry.fromUser
            messageEntry.type = 1
        }

        messageEntry.status = 0
        when (imHistoryEntry.status) {
            0 -> messageEntry.delivery_status = 100
            1, 2 -> messageEntry.delivery_status =
                200

            3 -> messageEntry.delivery_status = 404
            4, 5 -> messageEntry.delivery_status =
                3210

            6 -> messageEntry.delivery_status = 2
            7 -> messageEntry.delivery_status = 7347
            9 -> messageEntry.delivery_status = 4137
        }

        messageEntry.editCount = imHistoryEntry.editCount

        messageEntry.isGroup = true
        messageEntry.filePath = imHistoryEntry.filePath
        messageEntry.groupId = imHistoryEntry.groupId
        if (messageEntry.type == 1 && messageEntry.delivery_status == 200) {
            if (!WebSocketManager.imHistoryFetchListener!!
                    .isActive(
                        messageEntry.number,
                        messageEntry.groupId,
                        messageEntry.isEncrypted
                    )
            ) {
                messageEntry.status = 1
            }
        }
        return messageEntry
    }

    /**
     * Matches keys with contains on each trimmed ";" item, so a key inside another item's text
     * also matches. split("=") keeps only the text between the first and second "=", so a value
     * containing "=" is cut short. Parse errors are printed and leave the field unchanged.
     */
    private fun handleXiTelInfoValues(imHistoryEntry: HistoryEntry, messageEntry: MessageEntry) {
        val itelInfo: String = imHistoryEntry.itelInfo
        val values: List<String> = itelInfo.split(";")
        if (values.size == 0) return
        for (item in values) {
            var value = item
            // The predicate removes spaces and all control characters at both ends.
            value = value.trim { it <= ' ' }
            if (value.contains("e2e=1")) {
                messageEntry.isEncrypted = 1
            }

            if (value.contains("FORGT=")) {
                val v: Array<String> = value.split("=").toTypedArray()
                if (v.size > 1) {
                    try {
                        // Example: "FORGT=1" gives 1; a non-numeric value throws, the exception is
                        // caught, and the flag keeps its earlier value.
                        messageEntry.sendOriginalTimestampFlag = v[1].trim { it <= ' ' }.toShort()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (value.contains("CC=1")) {
                messageEntry.isConfide = true
            }

            if (value.contains("FILE=")) {
                val v: Array<String> = value.split("=").toTypedArray()
                if (v.size > 1) {
                    try {
                        messageEntry.confideFileName = v[1].trim { it <= ' ' }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (value.contains("OCID=")) {
                val v: Array<String> = value.split("=").toTypedArray()
                if (v.size > 1) {
                    try {
                        messageEntry.ocid = v[1].trim { it <= ' ' }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (value.contains("QCID=")) {
                Timber.tag(TAG).i("History Message QCID:" + imHistoryEntry)
                val v: Array<String> = value.split("=").toTypedArray()
                if (v.size > 1) {
                    try {
                        messageEntry.qcid = v[1].trim { it <= ' ' }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (value.contains("msgoriginator=")) {
                val v: Array<String> = value.split("=").toTypedArray()
                if (v.size > 1) {
                    try {
                        messageEntry.quoteFromUser = v[1].trim { it <= ' ' }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Example: "msglen=12" gives 12, and quote data is fetched from the listener using the
            // whole itelInfo string and that length. A missing or bad number leaves 0, so no
            // lookup is made.
            if (value.contains("msglen=")) {
                val v: Array<String> = value.split("=").toTypedArray()
                var msglength = 0
                if (v.size > 1) {
                    try {
                        msglength = v[1].trim { it <= ' ' }.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (msglength > 0) {
                    messageEntry.quoteData =
                        WebSocketManager.imHistoryFetchListener!!.getQuoteData(
                            imHistoryEntry.itelInfo,
                            msglength
                        )
                }
            }
        }
    }

    /**
     * Uses startsWith on untrimmed items, so an item with leading spaces is missed here, though
     * handleXiTelInfoValues has already caught it. replace removes every occurrence of the key,
     * not only the prefix.
     */
    private fun processXiTelInfo(imHistoryEntry: HistoryEntry, messageEntry: MessageEntry) {
        val itelInfo: String = imHistoryEntry.itelInfo
        val iTelInfoList: List<String> = itelInfo.split(";")
        for (iTelInfo in iTelInfoList) {
            if (iTelInfo.startsWith("e2e=1")) {
                messageEntry.isEncrypted = 1
            }
            if (iTelInfo.startsWith("QCID=")) {
                messageEntry.qcid = iTelInfo.replace("QCID=", "")
            }
            // Only fills quoteData when the msglen lookup left it null.
            if (iTelInfo.startsWith("orgmessage=") && messageEntry.quoteData == null) {
                messageEntry.quoteData = iTelInfo.replace("orgmessage=", "")
            }
        }
    }

    companion object {
        const val TAG: String = "IM_HISTORY"
        private const val DOWNLOAD_REQUEST_TYPE = "download"
        const val SEND_FILE_PREFIX = "sendFILE:{{{"
        const val SEND_FILE_SUFFIX = "}}}"
        const val SEND_FILE_URI_CAPTION_SEPARATOR = ":::::"
        /**
         * Marks a message whose file holds compressed plain text, handled as a long message.
         */
        const val MULTIPART_INDICATOR =
            "{{text/plain}},zipped{{true}}"

        /**
         * Example: "sendFILE:{{{a/b.jpg:::::hi}}}" becomes "a/b.jpg". If the separator is missing,
         * indexOf returns -1 and substring throws StringIndexOutOfBoundsException; a null message
         * throws at !!.
         */
        fun getFilePathFromIncomingMessage(message: String?): String {
            val fileMessageContent = message!!.replace(SEND_FILE_PREFIX, "")
            //File name will always be followed by 5 ":" and after that there can be caption
            return fileMessageContent.substring(0, fileMessageContent.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR))
        }
    }
}
