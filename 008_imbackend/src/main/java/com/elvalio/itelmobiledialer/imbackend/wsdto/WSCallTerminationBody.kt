/*
 * Gson body carrying a call duration, which defaults to -111 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSCallTerminationBody {
    @SerializedName("dur")
    var callDuration = -111L
}
