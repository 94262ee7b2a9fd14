/*
 * Request with type code 4 whose "body" starts as an empty member list for callers to fill.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSBlockContact():WSBaseRequest(4) {
    @SerializedName("body")
    var body:WSBlockUnblockBody

    init {
        body = WSBlockUnblockBody()
    }
}
