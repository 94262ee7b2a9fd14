/*
 * Gson-mapped reply with a user id, a status and a members body; unlike the requests, it has no
 * base class.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsUnBlockResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status: Int = -111

    @SerializedName("body")
    var body: WsBlockedResponseMembersBody = WsBlockedResponseMembersBody()

    @SerializedName("rType")
    var rType = 5
}
