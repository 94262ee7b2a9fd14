/*
 * Gson response for a session update, mapping session id, message id, sender, receiver, count and
 * device and session lists.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class SessionUpdatedMessage : WSBaseResponse() {
    @SerializedName("ssnid")
    var sessionId = -111L
    @SerializedName("msgId")
    var messageId = ""
    @SerializedName("to")
    var toUser = ""
    @SerializedName("recvr")
    var receiver = ""
    /**
     * Typed as a String, not a number.
     */
    @SerializedName("ssnCnt")
    var sessionCount = ""
    /**
     * Both lists stay null when the JSON omits them.
     */
    @SerializedName("dvIDs")
    var deviceIds: List<Int>? = null
    @SerializedName("acssnlst")
    var sessions: List<SessionHolder>? = null
}
