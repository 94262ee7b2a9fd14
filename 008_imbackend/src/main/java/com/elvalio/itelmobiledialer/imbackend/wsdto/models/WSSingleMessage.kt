/*
 * Wraps a message body with its recipient for sending.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

open class WSSingleMessage() {

    @SerializedName("to") var receiver: String = ""
    @SerializedName("msg") var msg: WSMessageBody = WSMessageBody()

    var messageId: String = ""
    var editCount: Int = 0
    var sessionId: String = ""

}
