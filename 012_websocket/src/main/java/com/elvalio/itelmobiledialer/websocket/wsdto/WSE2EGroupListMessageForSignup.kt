/*
 * Message that carries a user ID and a list of groups under the key gList, each group a
 * WSE2EGroupInfoMessageForSignup.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupListMessageForSignup : WSBaseMessage() {
    @SerializedName("uid")
    var fromUser: String? = null

    /**
     * Starts as an empty list rather than null when the field is never assigned.
     */
    @SerializedName("gList")
    var groupList = ArrayList<WSE2EGroupInfoMessageForSignup>()

    override fun toString(): String {
        return "WSE2EGroupListMessageForSignup(fromUser=$fromUser, groupList=$groupList)"
    }
}
