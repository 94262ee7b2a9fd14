/*
 * Response extending WSBaseResponse with a nullable call id under "cid".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMergeResponse : WSBaseResponse() {

    @SerializedName("cid")
    var callId: String?= null
}
