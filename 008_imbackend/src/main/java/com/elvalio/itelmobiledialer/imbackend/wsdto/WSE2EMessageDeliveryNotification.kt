/*
 * Delivery notification passing 55 to WSBaseRequest, with rType defaulting to 53, sender and
 * recipient, message, group and session ids, delivery and seen times, optional text and edit
 * count.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EMessageDeliveryNotification: WSBaseRequest(55) {

    @SerializedName("rType")
    var requestType: Int = 53

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    /**
     * -111 marks an unset value for gid, ssnid, dvID and both times; gid and ssnid may also be set
     * to null.
     */
    @SerializedName("gid")
    var groupID: Long?  = -111

    @SerializedName("ssnid")
    var sessionId: Long? = -111

    @SerializedName("dvID")
    var deviceId: Long = -111

    @SerializedName("mdTime")
    var deliveryTime: Long = -111

    @SerializedName("msTime")
    var seenTime: Long = -111

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("sub")
    var subject: String = ""

    @SerializedName("ecnt")
    var editCount: Int = 0

}
