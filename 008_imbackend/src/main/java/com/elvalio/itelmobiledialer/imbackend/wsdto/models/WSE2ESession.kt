/*
 * Describes an end-to-end session with one device of a recipient, mapped by Gson from short JSON
 * keys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSE2ESession {

    @SerializedName("idk") var identityKey: String = ""
    @SerializedName("ssnid") var sessionId: Long = -111
    @SerializedName("otpk") var otpkey: String = ""
    @SerializedName("to") var toUser: String = ""
    @SerializedName("spk") var signedPreKey: String = ""
    @SerializedName("sig") var signatureKey: String = ""
    @SerializedName("regid") var registrationId: String = ""
    @SerializedName("dvID") var deviceId: Int = -111
    @SerializedName("dDesc") var deviceDescription: String? = null

    /**
     * Prints only the session id, recipient, device id and description, so the key strings stay
     * out of logs and debug output.
     */
    override fun toString(): String {
        return "WSE2ESession(sessionId=$sessionId, toUser='$toUser', deviceId=$deviceId, deviceDescription=$deviceDescription)"
    }
}
