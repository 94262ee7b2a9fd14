/*
 * Request that passes 213 to WSBaseRequest with nullable "to", "ftag" and "cid" strings, all null
 * until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSStopCallMediaRequest: WSBaseRequest(213) {

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("cid")
    var callId: String? = null

}
