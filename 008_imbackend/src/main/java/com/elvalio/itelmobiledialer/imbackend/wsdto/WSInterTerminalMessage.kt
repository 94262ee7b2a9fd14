/*
 * Message from another terminal whose payload is parsed into the body object.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessage : WSBaseMessage() {
    @SerializedName("body")
    var body: WsInterTerminalMessageBody? = null
}
