/*
 * Inter-terminal payload whose cup field is always 1, flagging a call log change.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalCallLogUpdateRequest {
    @SerializedName("cup")
    val callLogUpdated: Int = 1

}
