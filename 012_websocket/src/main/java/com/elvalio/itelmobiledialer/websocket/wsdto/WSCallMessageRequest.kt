/*
 * Base for call requests that takes the subclass's type code; it adds "to", "gid", "ftag" and
 * "cid", and groupId starts at -111.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSCallMessageRequest(type:Int) : WSBaseRequest(type) {
    @SerializedName("to")
    var toUser: String? = null
    @SerializedName("gid")
    var groupId: Long? = -111L
    @SerializedName("ftag")
    var fromTag: String? = null
    @SerializedName("cid")
    var callId:String? = null
}
