/*
 * Addresses a structured message body to one recipient device; unlike WSE2EMessageData it nests a
 * WSMessageBody rather than a string.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSSingleMessageData {

    @SerializedName("msgData") var msgData: WSMessageBody? = WSMessageBody()
    @SerializedName("to") var toUser: String = ""
    @SerializedName("dvID") var deviceId: Int = -111
    @SerializedName("multicast") var multicast: Int? = null

    override fun toString(): String {
        // Prints the body through WSMessageBody.toString.
        return "WSSingleMessageData(msgData=$msgData, toUser='$toUser', deviceId=$deviceId" + "multicast=$multicast)"
    }
}
