/*
 * Response carrying a call id and a SubUnsubUsers body, the same pair that the subscribe and
 * unsubscribe requests send.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.SubUnsubUsers

class WSSubUnsubResponse : WSBaseResponse() {

    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null
}
