/*
 * Typing request that passes 101 to WSBaseRequest, with recipient, group and e2e.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsTypingRequest : WSBaseRequest(101) {

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var groupId: Long = -111L

    /**
     * By default Gson leaves e2e out while it is null.
     */
    @SerializedName("e2e")
    var isE2e: Int? = null
}
