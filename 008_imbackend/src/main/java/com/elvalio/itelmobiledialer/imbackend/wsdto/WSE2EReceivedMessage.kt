/*
 * Gson DTO for a received E2E message: sender, receiver, session, message id, payload, edit count
 * and timestamp, each mapped from a short JSON key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData

class WSE2EReceivedMessage: WSBaseMessage() {
    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("to")
    var toUser: String = ""

    /**
     * A key missing from the payload leaves the -111 or empty default, not zero.
     */
    @SerializedName("ssnid")
    var sessionId: Long = -111L

    @SerializedName("msgId")
    var messageId: String = ""

    /**
     * Starts as an empty WSE2EMessageData, so a payload without msg leaves this non-null.
     */
    @SerializedName("msg")
    var message: WSE2EMessageData = WSE2EMessageData()

    @SerializedName("ecnt")
    var editCount: Int = -111

    @SerializedName("ts")
    var timeStamp: Long = -111L
}
