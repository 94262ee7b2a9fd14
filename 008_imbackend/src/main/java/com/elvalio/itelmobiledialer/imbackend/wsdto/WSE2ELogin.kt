/*
 * Login request passing 56 to WSBaseRequest with the device id under dvID, -111 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ELogin: WSBaseRequest(56) {

    @SerializedName("dvID")
    var deviceId: Long = -111
}
