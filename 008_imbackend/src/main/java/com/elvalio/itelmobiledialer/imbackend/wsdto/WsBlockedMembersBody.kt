/*
 * Gson-mapped holder for a list of member strings under the "mems" key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockedMembersBody {
    @SerializedName("mems")
    var members: List<String>? = null
}
