/*
 * List of member identifiers read from replies under the key mems.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockedResponseMembersBody {
    @SerializedName("mems")
    var members: List<String>? = null
}
