/*
 * Holds a seen-status reply mapped from JSON keys through Gson annotations, and passes its return
 * type code unchanged to WsBaseAppSideResponse.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageSeenStatusOk(givenReturnType:Int) : WsBaseAppSideResponse(givenReturnType) {
    @SerializedName("msgId")
    var messageId: String? = ""

    @SerializedName("recvr")
    var receiver: String? = ""

    @SerializedName("gid")
    var groupID: Long? = null


    @SerializedName("sessionID")
    var sessionId: Long? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("sub")
    var subject: String? = null

    @SerializedName("ecnt")
    var editCount: Int? = null

    /**
     * Seen and delivery times are separate nullable Longs, so either one can be missing without
     * the other.
     */
    @SerializedName("msTime")
    var seenTime: Long? = null

    @SerializedName("mdTime")
    var deliveryTime: Long? = null
}
