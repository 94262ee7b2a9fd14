/*
 * Open holder of one pre-key string under otpk, empty by default.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class OTPKey {
    @SerializedName("otpk")
    var oneTimePreKey = ""
}
