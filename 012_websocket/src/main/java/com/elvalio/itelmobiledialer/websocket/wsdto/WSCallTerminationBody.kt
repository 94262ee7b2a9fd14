/*
 * Termination payload with the call duration read from "dur", which stays -111 when absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSCallTerminationBody {
    @SerializedName("dur")
    var callDuration = -111L
}
