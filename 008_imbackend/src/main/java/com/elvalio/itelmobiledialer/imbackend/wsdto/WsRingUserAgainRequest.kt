/*
 * Type-208 request with an integer e2e flag, a group id and a target user.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsRingUserAgainRequest: WSBaseRequest(208) {

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gid")
    var groupdId: Long? = -111

    @SerializedName("to")
    var toUser: String? = null
}
