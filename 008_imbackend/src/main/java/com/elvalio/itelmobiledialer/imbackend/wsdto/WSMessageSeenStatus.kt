/*
 * Seen-status request built on WSBaseRequest with the same argument 102 as
 * WSMessageDeliveryNotification; its subject defaults to "seen", and its group and session ids
 * default to -1 rather than -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageSeenStatus : WSBaseRequest(102)
{
    @SerializedName("msgId")
    var messageId: String? = ""

    @SerializedName("gid")
    var groupID: Long? = -1

    /**
     * The broadcast flag and broadcast id start as null, so they stay unset until a caller assigns
     * them.
     */
    @SerializedName("bcast")
    var isBroadcast: Int? = null

    @SerializedName("bcastID")
    var broadcastId: Long? = null

    @SerializedName("sessionID")
    var sessionId: Long? = -1

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("sub")
    var subject: String? = "seen"

    @SerializedName("ecnt")
    var editCount: Int = 0
}
