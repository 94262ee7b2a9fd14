/*
 * Incoming group chat message parsed by Gson: sender, receiver, session, message ID, message data,
 * edit count, group ID and timestamp.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSE2EMessageData

class WSE2EReceivedGroupMessage: WSBaseMessage() {
    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("ssnid")
    var sessionId: Long = -111L

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: WSE2EMessageData = WSE2EMessageData()

    @SerializedName("ecnt")
    var editCount: Int = -111

    /**
     * The group ID is an Int here, while the group requests use Long; -111 remains if gid is
     * missing.
     */
    @SerializedName("gid")
    var groupId: Int = -111

    @SerializedName("ts")
    var timeStamp: Long = -111L
}
