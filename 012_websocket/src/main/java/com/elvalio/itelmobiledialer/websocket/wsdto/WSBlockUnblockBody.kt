/*
 * Block and unblock payload: a member list serialized as "mem", empty until filled.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSBlockUnblockBody() {
    @SerializedName("mem")
    var members = ArrayList<Numbers>()
}
