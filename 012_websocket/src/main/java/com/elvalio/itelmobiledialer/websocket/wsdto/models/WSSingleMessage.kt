/*
 * Open one-to-one message whose msg starts as a fresh WSMessageBody; messageId and editCount are
 * keyed by their field names.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

open class WSSingleMessage {
    @SerializedName(value = "to")
    var receiver = ""

    @SerializedName(value = "msg")
    var msg = WSMessageBody()

    var messageId: String = ""

    var editCount: Int = 0
}
