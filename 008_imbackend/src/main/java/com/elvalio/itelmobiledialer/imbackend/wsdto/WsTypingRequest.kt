/*
 * Type-101 request with a target user, a Long group id and an integer e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsTypingRequest: WSBaseRequest(101) {
    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
