/*
 * Notification built on WSBaseRequest with argument 102, with rType preset to 53; every field is
 * non-null except the group and session ids, which start at -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageDeliveryNotification : WSBaseRequest(102)
{
    @SerializedName("rType")
    var requestType: Int = 53

    @SerializedName("to")
    var toUser: String  = ""

    @SerializedName("sub")
    var subject: String = ""

    @SerializedName("from")
    var fromUser: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("gid")
    var groupID: Long? = -111

    @SerializedName("ssnid")
    var sessionId: Long? = -111

    /**
     * Device id and both times start at -111 and, being non-null, are always written by Gson even
     * if the caller never sets them.
     */
    @SerializedName("dvID")
    var deviceId: Long = -111

    @SerializedName("mdTime")
    var deliveryTime: Long = -111

    @SerializedName("msTime")
    var seenTime: Long = -111

    @SerializedName("ecnt")
    var editCount: Int = 0
}
