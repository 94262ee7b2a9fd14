/*
 * Type 56 login request that carries one device ID, which defaults to -111 until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ELogin: WSBaseRequest(type = 56) {
    @SerializedName("dvID")
    var deviceId: Long = -111L
}
