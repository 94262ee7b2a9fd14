/*
 * Type 65 request that asks for one group's info by its ID.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoFetchRequest: WSBaseRequest(type = 65) {
    /**
     * If groupId is never assigned, -111 is sent as is.
     */
    @SerializedName("gid")
    var groupId: Long = -111L
}
