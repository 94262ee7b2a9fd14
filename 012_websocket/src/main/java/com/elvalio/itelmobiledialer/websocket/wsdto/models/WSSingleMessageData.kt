/*
 * Addresses a WSMessageBody to one user and device. msgData starts as an empty body but is
 * nullable, so an explicit JSON null clears it.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class WSSingleMessageData {
    @SerializedName(value = "msgData")
    var msgData: WSMessageBody? = WSMessageBody()

    @SerializedName(value = "to")
    var toUser = ""

    @SerializedName(value = "dvID")
    var deviceId = -111
}
