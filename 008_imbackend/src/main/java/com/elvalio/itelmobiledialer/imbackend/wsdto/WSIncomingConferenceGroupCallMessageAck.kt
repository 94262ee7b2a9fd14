/*
 * App-side acknowledgement with type 201 for an incoming conference group call, echoing the group
 * id, group call id and e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSIncomingConferenceGroupCallMessageAck : WsBaseAppSideResponse(201) {
    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
