/*
 * Incoming one-to-one message with the same keys as WSReceivedGroupMessage except "gid". An absent
 * key keeps its default: an empty string, -111 or a fresh WSSingleMessageData.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessageData

class WSSingleReceivedMessage : WSBaseMessage() {

    @SerializedName("from")
    var fromUser = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("msgId")
    var messageId = ""

    @SerializedName("msg")
    var message = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount = -111
}
