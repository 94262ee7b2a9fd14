/*
 * Pairs a WebRTC message type string with an untyped payload, so Gson fills webRtcMessage with
 * whatever JSON structure arrives.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSWebRtcBodyMessage {

    @SerializedName("wbRtcMsgType")
    var webRtcMessageType: String? = null

    @SerializedName("wbRtcMsg")
    var webRtcMessage: Any? = null
}
