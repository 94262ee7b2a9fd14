/*
 * Incoming group message decoded by Gson: sender, optional recipient, session and message ids, the
 * message payload, edit count, group id and timestamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData

class WSE2EReceivedGroupMessage: WSBaseMessage() {

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("to")
    var toUser: String?  = ""

    @SerializedName("ssnid")
    var sessionId: Long = -111

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: WSE2EMessageData = WSE2EMessageData()

    @SerializedName("ecnt")
    var editCount: Int = -111

    /**
     * An Int here, while the group requests use Long; -111 remains when gid is missing.
     */
    @SerializedName("gid")
    var groupId: Int = -111

    @SerializedName("ts")
    var timeStamp: Long = -111
}
