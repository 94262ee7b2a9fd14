/*
 * Response describing a session change: session and message ids, sender and receiver names, a
 * session count kept as a string, and optional device id and session lists.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class SessionUpdatedMessage : WSBaseResponse() {

    @SerializedName("ssnid")
    var sessionId : Long  = -111

    @SerializedName("msgId")
    var messageId :String  = ""

    @SerializedName("to")
    var toUser: String  = ""

    @SerializedName("recvr")
    var receiver :String = ""

    @SerializedName("ssnCnt")
    var sessionCount:String =""

    /**
     * Both lists stay null, not empty, when their keys are absent.
     */
    @SerializedName("dvIDs")
    var deviceIds: List<Int>? = null

    @SerializedName("acssnlst")
    var sessions: List<SessionHolder>? = null
}
