/*
 * Type 57 request that names a device under dvID; -1 is sent if no device is set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EInvalidateSessionRequest: WSBaseRequest(type = 57) {
    @SerializedName("dvID")
    var discardedDevice: Long = -1L
}
