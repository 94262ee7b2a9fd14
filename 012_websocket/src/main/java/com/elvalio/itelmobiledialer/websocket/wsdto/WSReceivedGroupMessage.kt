/*
 * Incoming group chat message holding sender, recipient, session id, message id, payload, edit
 * count and group id. Because Gson fills the default-initialised fields, an absent key leaves an
 * empty string, -111 or a fresh WSSingleMessageData.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessageData

class WSReceivedGroupMessage : WSBaseMessage() {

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

    @SerializedName("gid")
    var groupId = -111

    /**
     * Puts each field on its own line for logging; the payload prints through
     * WSSingleMessageData's own toString.
     */
    override fun toString(): String {
        return "WSReceivedGroupMessage(fromUser='$fromUser',\n toUser='$toUser',\nsessionId=$sessionId,\nmessageId='$messageId',\nmessage=$message,\neditCount=$editCount,\ngroupId=$groupId)"
    }


    /**
     * Nested request that passes 101 to WSBaseRequest, carrying to, from, group id and an e2e
     * flag.
     */
    class WsTypingRequestReceived : WSBaseRequest(101) {
        @SerializedName("to")
        var toUser: String? = null

        @SerializedName("from")
        var fromUser: String? = null

        @SerializedName("gid")
        var groupId = -111L

        /**
         * Kept as a nullable Int defaulting to 0 rather than a Boolean; an explicit JSON null
         * leaves it null, and callers read and write it through the two methods below.
         */
        @SerializedName("e2e")
        private var isE2e: Int? = 0

        fun isE2e(): Int? {
            return isE2e
        }

        fun setE2e(isE2e: Int?) {
            this.isE2e = isE2e
        }
    }
}
