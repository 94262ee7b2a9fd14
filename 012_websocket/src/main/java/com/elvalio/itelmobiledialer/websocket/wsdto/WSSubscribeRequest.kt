/*
 * Request that passes 2 to WSBaseRequest, with the same nullable "cid" and "body" shape as
 * WSUnsubscribeRequest.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.SubUnsubUsers

class WSSubscribeRequest: WSBaseRequest(2) {

    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null
}
