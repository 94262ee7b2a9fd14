/*
 * Login request built on WSBaseRequest with argument 0, carrying a password, a nonce and a
 * timestamp that defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSLoginRequest : WSBaseRequest(0)
{
    @SerializedName("pass")
    var password: String? = null

    @SerializedName("nonce")
    var nonce: String? = null

    @SerializedName("ts")
    var timeStamp: Long? = 0
}
