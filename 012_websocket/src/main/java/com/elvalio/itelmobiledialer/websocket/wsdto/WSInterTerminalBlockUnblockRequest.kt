/*
 * Gson body that carries one contact of any type under the "cont" key.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalBlockUnblockRequest {
    @SerializedName("cont")
    var updatedContact: Any = Any()
}
