/*
 * Gson body that sends "calleridUp", which starts at 1 and, being a var, can be changed.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalCallerIdUpdateRequest {
    @SerializedName("calleridUp")
    var callerIdUpdated = 1
}
