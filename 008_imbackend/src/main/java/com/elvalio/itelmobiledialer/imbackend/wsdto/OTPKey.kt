/*
 * Open holder for one one-time pre-key string, used as the element type of OTPKeyRequest.otpKeys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class OTPKey {
    @SerializedName("otpk")
    var oneTimePreKey: String = ""
}
