/*
 * Outgoing group message that passes 100 to WSBaseRequest, the same value as WSSingleSendMessage,
 * and carries a group id in place of a recipient.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessageData

class WSSendGroupMessage : WSBaseRequest(100) {

    @SerializedName("gid")
    var groupId = -1

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("msgId")
    var messageId = ""

    @SerializedName("msg")
    var message = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount = -111
}
