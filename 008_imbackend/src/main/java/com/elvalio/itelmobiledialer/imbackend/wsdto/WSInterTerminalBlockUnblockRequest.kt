/*
 * Holds any updated contact object under cont for an inter-terminal update.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalBlockUnblockRequest {
    @SerializedName("cont")
    var updatedContact: Any = Any()

}
