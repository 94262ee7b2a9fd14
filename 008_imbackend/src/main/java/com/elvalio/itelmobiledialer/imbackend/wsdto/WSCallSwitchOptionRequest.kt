/*
 * Call request fixed to code 209, adding an e2e flag defaulting to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSCallSwitchOptionRequest : WSCallMessageRequest(209) {
    @SerializedName("e2e")
    var isE2e: Int? = 0
}
