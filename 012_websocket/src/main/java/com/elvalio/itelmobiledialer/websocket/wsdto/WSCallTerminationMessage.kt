/*
 * Termination message with a group id, which stays -111 when absent, and an optional body that
 * holds the duration.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSCallTerminationMessage() {
    @SerializedName("gid")
    var groupId = -111L
    @SerializedName("body")
    var body: WSCallTerminationBody? = null
}
