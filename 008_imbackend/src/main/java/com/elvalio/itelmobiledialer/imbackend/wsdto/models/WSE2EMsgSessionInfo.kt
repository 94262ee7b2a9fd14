/*
 * Holds the four key strings of an end-to-end session; each is empty when its JSON key is absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSE2EMsgSessionInfo {

    @SerializedName("idk") var identityKey: String = ""
    @SerializedName("otpk") var otpKey: String = ""
    @SerializedName("bsk") var baseKey: String = ""
    @SerializedName("spk") var signedPreKey: String = ""
}
