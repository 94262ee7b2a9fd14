package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model

/**
 * Not a data class, so equality is identity and there is no copy().
 */
class HistoryEntry {
    var fromUser = ""
    var fromTag = ""
    var toUser = ""
    var message = ""
    var timestamp: Long = 0
    var status: Int = 0
    var groupId = ""
    var callId = ""
    var editCount: Int = 0
    var futureTimestamp: Long = 0
    var multipart: Int = 0
    var totalpart: Int = 0
    /**
     * Defaults to -1 rather than 0, unlike the other numeric fields.
     */
    var burnAfterInSecond = -1
    var filePath = ""
    var itelInfo = ""
    var showOriginalTimeStamp: Boolean = false
    /**
     * Starts true, so an entry counts as ready unless cleared.
     */
    var isReadyForView: Boolean = true
    var isMultiCast: Short = 0

    /**
     * Prints message and filePath in full, so logging an entry logs its contents.
     */
    override fun toString(): String {
        return "HistoryEntry(fromUser='$fromUser', fromTag='$fromTag', toUser='$toUser', message='$message', timestamp=$timestamp, status=$status, groupId='$groupId', callId='$callId', editCount=$editCount, futureTimestamp=$futureTimestamp, multipart=$multipart, totalpart=$totalpart, burnAfterInSecond=$burnAfterInSecond, filePath='$filePath', itelInfo='$itelInfo', showOriginalTimeStamp=$showOriginalTimeStamp, isReadyForView=$isReadyForView, isMultiCast=$isMultiCast)"
    }

}
