/*
 * Gson body whose only field, "contactUp", is a val fixed at 1.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalContactUpdateRequest {
    @SerializedName("contactUp")
    val contactUpdated = 1
}
