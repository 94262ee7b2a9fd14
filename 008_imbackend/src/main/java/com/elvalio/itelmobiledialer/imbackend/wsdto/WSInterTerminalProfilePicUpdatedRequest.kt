/*
 * Serializable inter-terminal payload with pup fixed at 1, flagging a changed profile picture.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WSInterTerminalProfilePicUpdatedRequest : Serializable {
    @SerializedName("pup")
    val profileUpdated = 1

}
