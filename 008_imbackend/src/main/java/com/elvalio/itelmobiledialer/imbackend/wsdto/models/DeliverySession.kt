/*
 * A session id with zero-defaulted seen and delivery times.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class DeliverySession {
    @SerializedName("sessionID")
    var sessionId = ""

    @SerializedName("msTime")
    var seenTime: Long = 0

    @SerializedName("mdTime")
    var deliveryTime: Long = 0

    @SerializedName("gid")
    var timestamp: Int? = -1

}
