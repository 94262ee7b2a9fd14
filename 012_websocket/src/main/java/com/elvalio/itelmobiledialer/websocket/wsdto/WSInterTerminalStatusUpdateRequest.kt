/*
 * Gson body with a presence note "nt" and an availability "av", which stays -111 when not set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalStatusUpdateRequest {
    @SerializedName("nt")
    var presenceNote: String? = null

    @SerializedName("av")
    var availability = -111
}
