/*
 * Status message built on WSBaseMessage instead of a request, carrying a call id, a non-null group
 * id that defaults to -111 and a status string under "sub".
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMessageDeliveryStatus : WSBaseMessage()
{
    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("sub")
    var deliveryStatus: String? = null
}
