/*
 * Open request that passes 5 to WSBaseRequest and sends a WSBlockUnblockBody under "body";
 * subclasses inherit both.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSUnblockContact : WSBaseRequest(5) {

    @SerializedName("body")
    var body = WSBlockUnblockBody()

}
