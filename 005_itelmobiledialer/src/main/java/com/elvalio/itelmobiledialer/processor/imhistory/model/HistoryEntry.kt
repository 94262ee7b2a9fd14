/*
 * Holds one IM history record as mutable fields with empty or zero defaults, so callers can create
 * a blank entry and set only the values they have.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.model

class HistoryEntry {

    var fromUser: String = ""

    var fromTag: String = ""

    var toUser: String = ""

    var message: String = ""

    var timestamp: Long = 0L

    var status: Int = 0

    var groupId: String = ""

    var callId: String = ""

    var editCount: Int = 0

    var futureTimestamp: Long = 0L

    var multipart: Int = 0

    var totalpart: Int = 0

    /**
     * Unlike the other numeric fields, this defaults to -1 rather than zero.
     */
    var burnAfterInSecond: Int = -1

    var filePath: String = ""

    var itelInfo: String = ""

    var showOriginalTimeStamp: Boolean = false

    /**
     * This is the only field that defaults to true.
     */
    var isReadyForView: Boolean = true
}
