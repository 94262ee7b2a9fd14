/*
 * Gson shape of a block-list reply. Status starts at -111 and rType at 5 until the JSON replaces
 * them, and body begins as an empty WsBlockedResponseMembersBody rather than null.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockListResponse {

    @SerializedName("uid")
    var user: String? = null

    @SerializedName("sts")
    var status = -111

    @SerializedName("body")
    var body: WsBlockedResponseMembersBody? = WsBlockedResponseMembersBody()

    @SerializedName("rType")
    var rType = 5

    @SerializedName("to")
    var toUser: String? = null

}
