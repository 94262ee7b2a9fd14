/*
 * Request passing 49 to WSBaseRequest, with a body of any type under "body".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageUpdateRequest : WSBaseRequest(49) {
    @SerializedName("body")
    var body: Any = Any()
}
