/*
 * App-side response with code 205 acknowledging a call termination, repeating group ID, duration
 * body, e2e flag and group call ID.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSCallTerminationMessageAck : WsBaseAppSideResponse(205) {
    @SerializedName("gid")
    var groupId = -111L

    @SerializedName("body")
    var body: WSCallTerminationBody? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
