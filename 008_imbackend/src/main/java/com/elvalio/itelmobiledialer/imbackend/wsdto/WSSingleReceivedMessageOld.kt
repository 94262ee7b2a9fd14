/*
 * Older shape of a received one-to-one message: the same keys as WSSingleReceivedMessage, without
 * uid or broadcast fields, and with "msg" read as a plain nullable string.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSSingleReceivedMessageOld : WSBaseMessage() {

    @SerializedName("from")
    var fromUser = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("msgId")
    var messageId = ""

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("ecnt")
    var editCount = 0

    @SerializedName("ts")
    var timeStamp = -111L
}
