package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESessionCreationResponseAck: WSBaseRequest(57) {
    /**
     * This is the only field; -111 is sent unless the caller sets it.
     */
    @SerializedName("ssnid")
    var sessionId: Long = -111L
}
