/*
 * Gson-mapped body carrying member strings read from or written as "mems".
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockedResponseMembersBody {
    @SerializedName("mems")
    var members: List<String>? = null
}
