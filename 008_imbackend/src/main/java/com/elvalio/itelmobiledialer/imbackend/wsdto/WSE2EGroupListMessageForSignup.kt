/*
 * Message with the sending user id and a list of groups, each decoded from gList as a
 * WSE2EGroupInfoMessageForSignup.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupListMessageForSignup: WSBaseMessage(){

    @SerializedName("uid")
    var fromUser: String? = null

    /**
     * Starts as an empty list rather than null.
     */
    @SerializedName("gList")
    var groupList: ArrayList<WSE2EGroupInfoMessageForSignup> = ArrayList()

    override fun toString(): String {
        return "WSE2EGroupListMessageForSignup(fromUser=$fromUser, groupList=$groupList)"
    }
}
