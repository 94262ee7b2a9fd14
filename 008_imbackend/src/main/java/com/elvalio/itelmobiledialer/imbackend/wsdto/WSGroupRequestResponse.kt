/*
 * Gson reply to a group request that adds the group id, call token, room name, group call id and
 * e2e flag to the base response.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSGroupRequestResponse : WSBaseResponse() {
    @SerializedName("gid")
    var groupId: Long? = null

    @SerializedName("lkToken")
    var lkToken: String? = null

    @SerializedName("lkRoomName")
    var lkRoomName: String? = null

    /**
     * Starts at 0, so a reply that omits e2e reads as 0, not null.
     */
    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
