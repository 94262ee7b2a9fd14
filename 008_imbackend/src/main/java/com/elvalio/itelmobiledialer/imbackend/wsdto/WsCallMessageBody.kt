/*
 * Gson-mapped call payload pairing a type string with a message typed Any, so Gson reads that
 * message as generic maps, lists or primitives.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsCallMessageBody {
    @SerializedName("wbRtcMsgType")
    var webRtcMessageType: String? = null

    @SerializedName("wbRtcMsg")
    var webRtcMessage: Any? = null
}
