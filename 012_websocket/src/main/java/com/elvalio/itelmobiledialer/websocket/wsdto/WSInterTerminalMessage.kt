/*
 * Gson model extending WSBaseMessage with a nullable WsInterTerminalMessageBody under "body".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessage: WSBaseMessage() {
    @SerializedName("body")
    var body: WsInterTerminalMessageBody? = null
}
