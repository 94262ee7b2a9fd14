/*
 * Serializable Gson body whose "pup" field is a val fixed at 1.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WSInterTerminalProfilePicUpdatedRequest : Serializable {
    @SerializedName("pup")
    val profileUpdated = 1
}
