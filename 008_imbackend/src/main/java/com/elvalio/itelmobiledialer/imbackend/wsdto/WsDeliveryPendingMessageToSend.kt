/*
 * Pending-delivery request with the same code 107 and keys as WsDeliveryPendingMessage, but its
 * session list holds plain strings.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsDeliveryPendingMessageToSend() : WSBaseRequest(107) {
    @SerializedName("sub")
    var subject: String = ""
    @SerializedName("ssnlst")
    var sessionList: ArrayList<String> = ArrayList()
    @SerializedName("to")
    var toUser: String? = null
}
