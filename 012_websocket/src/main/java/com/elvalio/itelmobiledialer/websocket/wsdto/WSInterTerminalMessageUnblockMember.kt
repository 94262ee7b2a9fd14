/*
 * Gson body naming a member under "mem", with "block" at 0; the private setter keeps other code
 * from changing it, unlike WSInterTerminalMessageBlockMember, which sends 1 under the same key.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageUnblockMember {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("block")
    var isBlocked: Int = 0
        private set
}
