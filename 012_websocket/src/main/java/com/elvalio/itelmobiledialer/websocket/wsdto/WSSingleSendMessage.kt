/*
 * Outgoing one-to-one message that passes 100 to WSBaseRequest. It mirrors WSSingleReceivedMessage
 * but has no "from" field, and its defaults are an empty string, -111 or a fresh
 * WSSingleMessageData.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessageData

class WSSingleSendMessage : WSBaseRequest(100) {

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
