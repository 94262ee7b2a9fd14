/*
 * Type 62 request that marks one message in a group or session; the sub value defaults to seen.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EMessageSeenStatus : WSBaseRequest(type = 62) {
    @SerializedName("msgId")
    var messageId: String? = ""

    @SerializedName("gid")
    var groupID: Long? = -1L

    @SerializedName("sessionID")
    var sessionId: Long? = -1L

    @SerializedName("sub")
    var subject: String? = "seen"
}
