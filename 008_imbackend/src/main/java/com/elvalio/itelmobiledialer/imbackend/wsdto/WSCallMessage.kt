/*
 * Serializable Gson call message with call ID, group ID, call body and e2e flag. The group ID
 * defaults to -111 and the flag to 0 until assigned.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WSCallMessage : WSBaseMessage(), Serializable {
    @SerializedName("cid")
    var callId: String? = null
    @SerializedName("gid")
    var groupId = -111L
    @SerializedName("body")
    var body: WsCallMessageBody? = null
    @SerializedName("e2e")
    var isE2e: Int? = 0
}
