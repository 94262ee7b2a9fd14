/*
 * Group update message extending WSBaseMessage, with sender, group, subtype, timestamp, e2e value
 * and body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsGroupUpdateMessage : WSBaseMessage() {
    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("gid")
    var groupId: Long = -111L

    @SerializedName("sub")
    var subType: String = ""

    /**
     * Set from the clock when the object is built, and replaced by Gson when the JSON has ts.
     */
    @SerializedName("ts")
    var timeStamp : Long = System.currentTimeMillis()

    @SerializedName("e2e")
    var e2e = 0

    @SerializedName("body")
    var body: WSGroupMessageUpdateBody? = null
}
