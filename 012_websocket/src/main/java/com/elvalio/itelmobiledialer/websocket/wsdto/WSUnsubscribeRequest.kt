/*
 * Request that passes 3 to WSBaseRequest, with the same nullable "cid" and "body" fields as
 * WSSubscribeRequest.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.SubUnsubUsers

class WSUnsubscribeRequest: WSBaseRequest(3) {

    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null
}
