package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Response field "ex" defaults to 0 and has a private setter, so outside code only reads it.
 */
class WSPublishResponse : WSBaseResponse() {

    @SerializedName("ex")
    var expireTimer = 0
        private set
}
