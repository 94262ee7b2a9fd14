/*
 * Request passing 102, like WSMessageDeliveryNotification, but "sub" defaults to "seen" and both
 * ids default to -1.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageSeenStatus: WSBaseRequest(102){

    @SerializedName("msgId")
    var messageId: String?= ""

    @SerializedName("gid")
    var groupID: Long?= -1L

    /**
     * Sent as "sessionID", not the "ssnid" key that WSMessageDeliveryNotification uses.
     */
    @SerializedName("sessionID")
    var sessionId: Long?= -1L

    @SerializedName("sub")
    var subject: String?= "seen"

}
