/*
 * Extends the code 209 switch request with video, mic and hold status, each -111 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSCallSwitchRequest : WSCallSwitchOptionRequest() {
    @SerializedName("video")
    var videoStatus = -111

    @SerializedName("mic")
    var microPhoneStatus = -111

    @SerializedName("hold")
    var holdStatus = -111
}
