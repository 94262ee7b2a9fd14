/*
 * One group entry in a signup group list, holding the group id and its E2EGroupInfoBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoMessageForSignup{
    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("body")
    var body: E2EGroupInfoBody = E2EGroupInfoBody()

    /**
     * The newline puts the body on its own line in logs.
     */
    override fun toString(): String {
        return "WSE2EGroupInfoMessageForSignup(groupId=$groupId, \nbody=$body)"
    }
}
