/*
 * Seen-status request passing 62 to WSBaseRequest; sub defaults to seen and the group and session
 * ids to -1.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EMessageSeenStatus: WSBaseRequest(62){

    @SerializedName("msgId")
    var messageId: String? = ""

    @SerializedName("gid")
    var groupID: Long?  = -1

    /**
     * Left null unless set, so Gson's default settings leave bcast and bcastID out of the JSON.
     */
    @SerializedName("bcast")
    var isBroadcast: Int? = null

    @SerializedName("bcastID")
    var broadcastId: Long? = null

    @SerializedName("sessionID")
    var sessionId: Long? = -1

    @SerializedName("sub")
    var subject: String? = "seen"

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("ecnt")
    var editCount: Int = 0

}
