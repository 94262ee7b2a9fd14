/*
 * Gson body that lists group members as plain strings under mem; it is null when the key is
 * absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupMemberBody {

    @SerializedName("mem")
    var member : List<String>? = null
}
