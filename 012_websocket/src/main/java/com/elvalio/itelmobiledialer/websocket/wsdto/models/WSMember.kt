/*
 * Carries one nullable member string under the JSON key mem.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class WSMember {
    @SerializedName("mem")
    var member: String? = null
}
