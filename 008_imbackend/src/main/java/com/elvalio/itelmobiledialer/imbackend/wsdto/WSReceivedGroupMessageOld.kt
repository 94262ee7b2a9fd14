/*
 * Gson model of a received group message in which msg is a plain nullable string rather than a
 * structured object. It has no userId field. When built in code, its session id, edit count, group
 * id and timestamp default to -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSReceivedGroupMessageOld : WSBaseMessage() {
    /**
     * Nested typing request with code 101 that uses the keys to, from, gid and e2e.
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

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("ssnid")
    var sessionId: Long = -111

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("ecnt")
    var editCount: Int = -111

    @SerializedName("gid")
    var groupId: Int = -111

    @SerializedName("ts")
    var timeStamp: Long = -111

    /**
     * Prints the fields on separate lines but leaves out timeStamp. The printed label reads
     * WSReceivedGroupMessage.
     */
    override fun toString(): String {
        return "WSReceivedGroupMessage(fromUser='$fromUser',\n toUser='$toUser',\nsessionId=$sessionId,\nmessageId='$messageId'," +
                "\nmessage=$message,\neditCount=$editCount,\n" + "groupId=$groupId)"
    }

}
