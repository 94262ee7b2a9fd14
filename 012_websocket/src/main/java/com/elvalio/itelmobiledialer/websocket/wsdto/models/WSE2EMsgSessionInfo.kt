/*
 * Gson-mapped group of four key strings stored under the JSON keys idk, otpk, bsk and spk. Each
 * one starts empty and stays empty when its key is missing.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

/**
 * "identityKey",
 * "signedPreKey",
 * "baseKey",
 * "otpKey",
 */

class WSE2EMsgSessionInfo {
    @SerializedName("idk")
    var identityKey = ""

    @SerializedName("otpk")
    var otpKey = ""

    @SerializedName("bsk")
    var baseKey = ""

    @SerializedName("spk")
    var signedPreKey = ""
}
