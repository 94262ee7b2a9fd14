/*
 * Gson reads a block-list reply into this class: user, status, members body, rType and recipient.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockListResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status: Int = -111

    /**
     * Starts non-null, but a JSON null for body would replace it.
     */
    @SerializedName("body")
    var body: WsBlockedResponseMembersBody = WsBlockedResponseMembersBody()

    @SerializedName("rType")
    var rType: Int = 5

    @SerializedName("to")
    var toUser: String? = null

}
