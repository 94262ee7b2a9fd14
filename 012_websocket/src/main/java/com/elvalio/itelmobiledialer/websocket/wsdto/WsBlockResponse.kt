/*
 * Gson reads the reply to a block request into this class, using the same members body type as the
 * unblock reply.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status: Int = -111

    @SerializedName("body")
    var body: WsBlockedResponseMembersBody = WsBlockedResponseMembersBody()

    /**
     * Stays 4 when the reply has no rType.
     */
    @SerializedName("rType")
    var rType: Int = 4

}
