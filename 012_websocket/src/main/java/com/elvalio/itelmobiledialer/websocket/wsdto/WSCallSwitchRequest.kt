/*
 * Type-209 call request carrying "video", "mic" and "hold" integers; each starts at -111 and is
 * sent even if never set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSCallSwitchRequest():WSCallSwitchOptionRequest(){
    @SerializedName("video")
    var videoStatus = -111
    @SerializedName("mic")
    var microPhoneStatus = -111
    @SerializedName("hold")
    var holdStatus = -111
}
