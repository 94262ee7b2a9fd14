/*
 * Block payload naming one member, with block always 1.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageBlockMember {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("block")
    val isBlocked: Int = 1
}
