/*
 * Gson body naming a member under "mem", with "block" fixed at 1 by a val.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageBlockMember {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("block")
    val isBlocked = 1
}
