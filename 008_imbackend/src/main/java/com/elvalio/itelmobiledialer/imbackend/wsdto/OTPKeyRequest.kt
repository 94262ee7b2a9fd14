/*
 * Request of type 64 that uploads an identity key, a signed pre-key with its signature, a device
 * description and a list of OTPKey entries.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.Constants

class OTPKeyRequest : WSBaseRequest(64) {
    @SerializedName("idk")
    var identityKey: String? = null

    @SerializedName("spk")
    var signedPreKey = ""

    @SerializedName("sig")
    var signature = ""

    /**
     * Copied from Constants.deviceDes when the request is constructed.
     */
    @SerializedName("dDesc")
    var deviceDes: String = Constants.deviceDes

    @SerializedName("otpkeys")
    var otpKeys: ArrayList<OTPKey> = ArrayList()
}
