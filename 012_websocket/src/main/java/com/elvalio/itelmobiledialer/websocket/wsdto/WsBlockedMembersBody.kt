/*
 * List of member identifiers sent in requests under the key mems.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockedMembersBody {
    @SerializedName("mems")
    var members: List<String>? = null
}
