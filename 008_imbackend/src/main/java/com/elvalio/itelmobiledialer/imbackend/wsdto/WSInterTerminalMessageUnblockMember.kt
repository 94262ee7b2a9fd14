/*
 * Unblock payload naming one member, with block always 0, the mirror of the block payload.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageUnblockMember {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("block")
    val isBlocked: Int = 0
}
