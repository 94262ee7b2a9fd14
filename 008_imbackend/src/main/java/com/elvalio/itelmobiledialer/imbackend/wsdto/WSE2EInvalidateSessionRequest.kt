/*
 * Request passing 57 to WSBaseRequest that carries a device id under dvID, -1 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EInvalidateSessionRequest: WSBaseRequest(57){

    @SerializedName("dvID")
    var discardedDevice: Long = -1
}
