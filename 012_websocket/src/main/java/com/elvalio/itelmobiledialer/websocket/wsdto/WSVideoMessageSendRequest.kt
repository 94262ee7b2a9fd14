/*
 * Gson writes this video message send request as JSON: it passes 250 to WSBaseRequest and carries
 * the recipient, group, tags and a free-form body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WSVideoMessageSendRequest() : WSBaseRequest(250), Serializable {

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var groupId: Long? = -111

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("cid")
    var callId: String? = null

    /**
     * Gson writes each map value according to its runtime type.
     */
    @SerializedName("body")
    var body: Map<String, Any>? = null

}
