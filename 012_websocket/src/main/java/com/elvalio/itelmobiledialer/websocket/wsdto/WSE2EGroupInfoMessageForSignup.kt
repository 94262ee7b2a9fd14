/*
 * Pairs one group ID with its E2EGroupInfoBody and forms one entry of the signup group list;
 * toString prints the body on its own line.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoMessageForSignup {
    @SerializedName("gid")
    var groupId: Long = -111L

    @SerializedName("body")
    var body: E2EGroupInfoBody = E2EGroupInfoBody()

    override fun toString(): String {
        return "WSE2EGroupInfoMessageForSignup(groupId=$groupId, \nbody=$body)"
    }
}
