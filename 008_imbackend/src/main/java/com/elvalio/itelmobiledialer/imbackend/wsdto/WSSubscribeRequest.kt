/*
 * Request of type 2 sending a call id and a SubUnsubUsers body; WSUnsubscribeRequest has the same
 * fields under type 3.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.SubUnsubUsers

class WSSubscribeRequest : WSBaseRequest(2) {

    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null

}
