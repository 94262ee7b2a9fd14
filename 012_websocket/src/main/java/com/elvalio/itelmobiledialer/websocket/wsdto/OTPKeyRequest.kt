/*
 * Request with code 64 bundling identity key, signed pre-key, signature, device description and
 * one-time pre-keys for Gson.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.Constants

class OTPKeyRequest : WSBaseRequest(64) {

    @SerializedName("idk")
    var identityKey: String? = null

    @SerializedName("spk")
    var signedPreKey = ""

    @SerializedName("sig")
    var signature = ""

    /**
     * Read from Constants each time an instance is constructed.
     */
    @SerializedName("dDesc")
    var deviceDes: String = Constants.deviceDes

    @SerializedName("otpkeys")
    var otpKeys = ArrayList<OTPKey>()
}
