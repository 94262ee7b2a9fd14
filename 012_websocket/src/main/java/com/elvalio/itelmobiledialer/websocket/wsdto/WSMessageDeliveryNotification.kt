/*
 * Request passing 102 to WSBaseRequest that reports a message delivery, with sender, recipient,
 * subject, ids and times.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageDeliveryNotification: WSBaseRequest(102){

    /**
     * Sent under "rType", apart from the code given to WSBaseRequest, and starts at 53.
     */
    @SerializedName("rType")
    var requestType: Int = 53

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("sub")
    var subject: String = ""

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("gid")
    var groupID: Long ?= -111L

    @SerializedName("ssnid")
    var sessionId: Long ?= -111L

    @SerializedName("dvID")
    var deviceId: Long = -111

    @SerializedName("mdTime")
    var deliveryTime: Long = -111

    @SerializedName("msTime")
    var seenTime: Long = -111
}
