/*
 * Inter-terminal payload that sends calleridUp as 1; because it is a var, callers can change it.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalCallerIdUpdateRequest {
    @SerializedName("calleridUp")
    var callerIdUpdated: Int = 1

}
