/*
 * Gson reads the reply to an unblock request into this class: user, status, members body and
 * rType.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsUnBlockResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status: Int = -111

    @SerializedName("body")
    var body: WsBlockedResponseMembersBody = WsBlockedResponseMembersBody()

    /**
     * Stays 5 when the reply has no rType.
     */
    @SerializedName("rType")
    var rType: Int = 5

}
