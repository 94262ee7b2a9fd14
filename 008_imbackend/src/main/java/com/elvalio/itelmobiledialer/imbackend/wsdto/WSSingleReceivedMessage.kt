/*
 * Gson shape of a one-to-one chat message received over the web socket, with the message body as a
 * nested WSSingleMessageData object rather than plain text. Fields that the JSON leaves out keep
 * their initial values, such as -111 for the session id and timestamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData

class WSSingleReceivedMessage : WSBaseMessage() {

    @SerializedName("uid")
    var userId: String? = null

    @SerializedName("from")
    var fromUser = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("msgId")
    var messageId = ""

    @SerializedName("bcast")
    var isBroadcast: Int? = null

    @SerializedName("bcastID")
    var broadcastId: Long? = null

    @SerializedName("msg")
    var message = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount = 0

    @SerializedName("ts")
    var timeStamp = -111L
}
