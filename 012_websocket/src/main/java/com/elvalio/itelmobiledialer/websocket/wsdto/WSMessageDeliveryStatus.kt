/*
 * Gson message extending WSBaseMessage with a call id, a group id and a delivery status string
 * read from "sub".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageDeliveryStatus : WSBaseMessage() {

    @SerializedName("cid")
    var callId: String?= null

    @SerializedName("gid")
    var groupId: Long = -111L

    @SerializedName("sub")
    var deliveryStatus: String?= null
}
