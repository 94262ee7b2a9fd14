/*
 * Request with code 64 that sends an OTP count, which is 10 unless changed.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSOTPCountMessage : WSBaseRequest(64) {
    @SerializedName("otpc")
    var otpCount: Int = 10
}
