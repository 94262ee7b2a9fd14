/*
 * Delivery and seen times for one member, each left at -1 when the JSON omits it.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class DeliveryReportReceived {
    @SerializedName("mem")
    var member: String? = null
    @SerializedName("dtime")
    var deliveryTime: Long? = -1
    @SerializedName("stime")
    var seenTime: Long? = -1
}
