/*
 * Reply holding the user, status and blocked-members body, where rType starts at 4 and status
 * starts at -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status = -111

    @SerializedName("body")
    var body = WsBlockedResponseMembersBody()

    @SerializedName("rType")
    var rType = 4
}
