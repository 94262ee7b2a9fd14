/*
 * Gson request that passes 51 to WSBaseRequest and carries a device's identity key, signed
 * pre-key, signature, one-time keys and registration id under short JSON keys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.Constants

class WSE2ESignupRequest : WSBaseRequest(51) {
    @SerializedName("idk")
    var identityKey = ""

    @SerializedName("spk")
    var signedPreKey = ""

    @SerializedName("sig")
    var signature = ""

    /**
     * Takes Constants.deviceDes when the object is built.
     */
    @SerializedName("dDesc")
    var deviceDes: String = Constants.deviceDes

    @SerializedName("otpkeys")
    var otpKeys: ArrayList<OTPKey> = ArrayList()

    @SerializedName("regid")
    var regId = ""
}
