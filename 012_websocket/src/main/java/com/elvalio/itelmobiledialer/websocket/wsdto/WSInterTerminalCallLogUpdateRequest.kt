/*
 * Gson body whose only field, "cup", is a val fixed at 1.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalCallLogUpdateRequest {
    @SerializedName("cup")
    val callLogUpdated = 1
}
