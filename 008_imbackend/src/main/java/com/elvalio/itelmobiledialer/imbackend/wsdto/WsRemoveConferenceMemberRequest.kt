/*
 * Type-215 request that carries a group id, an integer e2e flag and a user string.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsRemoveConferenceMemberRequest: WSBaseRequest(215) {
    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("user")
    var user: String? = null
}
