/*
 * Holds a WebRTC message type and an untyped payload, which Gson maps to short JSON keys.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSWebRtcBodyMessage {

    @SerializedName("wbRtcMsgType")
    var webRtcMessageType: String? = null

    @SerializedName("wbRtcMsg")
    var webRtcMessage: Any? = null

}
