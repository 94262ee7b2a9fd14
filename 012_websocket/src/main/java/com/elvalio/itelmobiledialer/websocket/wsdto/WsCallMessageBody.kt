/*
 * Call message body with a WebRTC type string and an untyped payload for Gson.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsCallMessageBody {

    @SerializedName("wbRtcMsgType")
    var webRtcMessageType: String? = null

    @SerializedName("wbRtcMsg")
    var webRtcMessage: Any? = null
}
