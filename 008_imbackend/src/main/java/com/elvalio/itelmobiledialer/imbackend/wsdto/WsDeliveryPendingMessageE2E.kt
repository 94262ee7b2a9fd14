/*
 * End-to-end variant of the pending-delivery request. It is sent with code 67 and carries
 * DeliverySessionE2E entries under the same "sub", "ssnlst" and "to" keys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.DeliverySessionE2E

class WsDeliveryPendingMessageE2E() : WSBaseRequest(67) {

    @SerializedName("sub")
    var subject: String = ""
    @SerializedName("ssnlst")
    var sessionList: ArrayList<DeliverySessionE2E> = ArrayList()
    @SerializedName("to")
    var toUser: String? = null
}
