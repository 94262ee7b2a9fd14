/*
 * Type 55 notification about a message's delivery or seen state, linking sender, receiver, message
 * ID, device and an optional group and session.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EMessageDeliveryNotification: WSBaseRequest(type = 55) {
    @SerializedName("rType")
    var requestType: Int = 53

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("gid")
    var groupID: Long? = -111L

    @SerializedName("ssnid")
    var sessionId: Long? = -111L

    @SerializedName("dvID")
    var deviceId: Long = -111L

    /**
     * Both times are nullable but default to -111 rather than null, so Gson writes them unless
     * they are set to null.
     */
    @SerializedName("mdTime")
    var deliveryTime: Long? = -111L

    @SerializedName("msTime")
    var seenTime: Long? = -111L
}
