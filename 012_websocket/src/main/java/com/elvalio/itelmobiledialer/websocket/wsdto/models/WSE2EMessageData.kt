/*
 * Addresses one encrypted payload string to a user and device; deviceId stays -111 when missing.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class WSE2EMessageData {
    @SerializedName("msgData")
    var msgData = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("dvID")
    var deviceId = -111
}
