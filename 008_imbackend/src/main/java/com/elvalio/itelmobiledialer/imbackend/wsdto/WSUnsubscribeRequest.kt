/*
 * Request of type 3 with the same call id and SubUnsubUsers body as WSSubscribeRequest, which uses
 * type 2.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.SubUnsubUsers

class WSUnsubscribeRequest : WSBaseRequest(3) {

    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null
}
