/*
 * Open base for call requests, adding recipient, group ID, from tag and call ID.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSCallMessageRequest : WSBaseRequest {
    @SerializedName("to")
    var toUser: String? = null
    @SerializedName("gid")
    var groupId: Long? = -111L
    @SerializedName("ftag")
    var fromTag: String? = null
    @SerializedName("cid")
    var callId: String? = null

    /**
     * Passes the code straight to WSBaseRequest; WSCallSwitchOptionRequest fixes it at 209.
     */
    constructor(type: Int) : super(type)
}
