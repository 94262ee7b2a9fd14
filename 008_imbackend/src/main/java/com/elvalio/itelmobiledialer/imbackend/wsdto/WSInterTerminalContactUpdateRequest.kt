/*
 * Inter-terminal payload with contactUp fixed at 1, flagging updated contacts.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalContactUpdateRequest {
    @SerializedName("contactUp")
    val contactUpdated: Int = 1

}
