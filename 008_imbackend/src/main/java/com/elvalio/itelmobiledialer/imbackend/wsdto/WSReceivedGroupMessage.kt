/*
 * Gson model of a received group message whose msg is a structured WSSingleMessageData object. It
 * also nests WsTypingRequestReceived, a code 101 request that names a sender, a receiver and a
 * group. When the object is built in code, its numeric ids and timestamp default to -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData

class WSReceivedGroupMessage : WSBaseMessage() {
    /**
     * Typing request with code 101. Its group id is a Long, while the outer message's group id is
     * an Int.
     */
    class WsTypingRequestReceived : WSBaseRequest(101) {
        @SerializedName("to")
        var toUser: String? = null

        @SerializedName("from")
        var fromUser: String? = null

        @SerializedName("gid")
        var groupId: Long = -111
        @SerializedName("e2e")
        var isE2e: Int? = 0
    }

    @SerializedName("uid")
    var userId: String? = null

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("ssnid")
    var sessionId: Long = -111

    @SerializedName("msgId")
    var messageId: String = ""

    /**
     * Starts as an empty WSSingleMessageData, so message is not null when the object is built in
     * code.
     */
    @SerializedName("msg")
    var message = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount: Int = 0

    @SerializedName("gid")
    var groupId: Int = -111

    @SerializedName("ts")
    var timeStamp: Long = -111

    /**
     * Prints each field on its own line, including groupId and timeStamp but not userId.
     */
    override fun toString(): String {
        return "WSReceivedGroupMessage(fromUser='$fromUser',\n toUser='$toUser',\nsessionId=$sessionId,\nmessageId='$messageId'," +
                "\nmessage=$message,\neditCount=$editCount,\ntimestamp=$timeStamp" + "\n" + "groupId=$groupId)"
    }

}
