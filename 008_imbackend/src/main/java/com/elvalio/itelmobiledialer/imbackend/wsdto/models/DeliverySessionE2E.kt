/*
 * Per-device delivery status: a device id, receiver, message id, and seen and delivery times.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class DeliverySessionE2E {

    @SerializedName("dvID")
    var deviceId: Int = 0

    @SerializedName("recvr")
    var receiver: String = ""

    @SerializedName("msgId")
    var messageid: String = ""

    @SerializedName("msTime")
    var seenTime: Long = 0

    @SerializedName("mdTime")
    var deliveryTime: Long = 0

    @SerializedName("gid")
    var timestamp: Int? = -1

}
