/*
 * Request passing 51 to WSBaseRequest that uploads an identity key, a signed pre-key with its
 * signature, one-time keys and a registration id.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.Constants

class WSE2ESignupRequest : WSBaseRequest(51) {
    @SerializedName("idk")
    var identityKey: String = ""

    @SerializedName("spk")
    var signedPreKey: String = ""

    @SerializedName("sig")
    var signature: String = ""

    /**
     * Read from Constants.deviceDes when the object is built.
     */
    @SerializedName("dDesc")
    var deviceDes: String = Constants.deviceDes

    @SerializedName("otpkeys")
    var otpKeys: ArrayList<OTPKey> = ArrayList()

    @SerializedName("regid")
    var regId: String = ""
}
