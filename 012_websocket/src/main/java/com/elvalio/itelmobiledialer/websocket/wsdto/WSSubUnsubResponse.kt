/*
 * Response with a "cid" string and a SubUnsubUsers "body"; both stay null when absent, so readers
 * must check for null.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.SubUnsubUsers

class WSSubUnsubResponse: WSBaseResponse() {

    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("body")
    var body: SubUnsubUsers? = null
}
