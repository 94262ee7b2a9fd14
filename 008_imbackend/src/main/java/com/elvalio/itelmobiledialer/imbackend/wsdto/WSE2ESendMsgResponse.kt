package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON keep these defaults, such as -111 for ssnid.
 */
class WSE2ESendMsgResponse : WSBaseResponse() {
    @SerializedName("ssnid")
    var sessionId: Long = -111L

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("recvr")
    var receiver: String = ""
}
