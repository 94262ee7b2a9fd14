/*
 * Pending-delivery request that passes code 107 and lists DeliverySession entries under "ssnlst"
 * for a target user. The subject and list start empty, so a newly built request sends them instead
 * of leaving them out.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.DeliverySession

class WsDeliveryPendingMessage() : WSBaseRequest(107) {

    @SerializedName("sub")
    var subject: String = ""
    @SerializedName("ssnlst")
    var sessionList: ArrayList<DeliverySession> = ArrayList()
    @SerializedName("to")
    var toUser: String? = null
}
