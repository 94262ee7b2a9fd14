/*
 * Group update message extending WSBaseMessage, carrying the sender, group, subtype, timestamp,
 * e2e flag and a WSGroupMessageUpdateBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsGroupUpdateMessage : WSBaseMessage() {
    @SerializedName("uid")
    var fromUser: String? = null
    /**
     * -111 is sent as is if the group id is never assigned.
     */
    @SerializedName("gid")
    var groupId: Long = -111
    @SerializedName("sub")
    var subType: String = ""
    /**
     * Set in epoch milliseconds when the object is built; Gson overwrites it when "ts" is present.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis()
    @SerializedName("e2e")
    var e2e: Int = 0
    @SerializedName("body")
    var body: WSGroupMessageUpdateBody? = null
}
