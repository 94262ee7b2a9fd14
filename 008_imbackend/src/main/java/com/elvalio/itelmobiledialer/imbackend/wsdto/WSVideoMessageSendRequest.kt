/*
 * Request of type 250 carrying a free-form key-value body plus call routing fields: recipient,
 * group id, from-tag, call id, e2e flag and group call id. The class is also marked Serializable.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WSVideoMessageSendRequest : WSBaseRequest(250), Serializable {

    @SerializedName("body")
    var body: Map<String, Any>? = null

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var groupId: Long? = -111L

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
