/*
 * Gson-mapped per-device session record that holds key strings, a registration id, a target user
 * and device details. sessionId and deviceId stay -111 until parsed values replace them, and
 * deviceDescription is the only nullable field.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

/**
 * identityKey
 * signedPreKey
 * signatureKey
 * registrationId
 */

class WSE2ESession {
    @SerializedName("idk")
    var identityKey = ""

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("otpk")
    var otpkey = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("spk")
    var signedPreKey = ""

    @SerializedName("sig")
    var signatureKey = ""

    @SerializedName("regid")
    var registrationId = ""

    @SerializedName("dvID")
    var deviceId = -111

    @SerializedName("dDesc")
    var deviceDescription: String? = null

    /**
     * Prints only sessionId, toUser, deviceId and deviceDescription, so no key string or
     * registrationId appears in logs.
     */
    override fun toString(): String {
        return "WSE2ESession(sessionId=$sessionId, toUser='$toUser', deviceId=$deviceId, deviceDescription=$deviceDescription)"
    }
}
