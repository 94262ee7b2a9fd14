/*
 * Status reply for a message, with the same id, gid, sessionID and sub keys and defaults as the
 * seen request.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EMsgStatusResponse: WSBaseResponse(){

    @SerializedName("msgId")
    var messageId: String? = ""

    @SerializedName("gid")
    var groupID: Long? = -1

    @SerializedName("sessionID")
    var sessionId: Long? = -1

    @SerializedName("sub")
    var subject: String? = "seen"
}
