/*
 * Login request passing 0 to WSBaseRequest and adding nullable "pass" and "nonce" strings.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSLoginRequest : WSBaseRequest(0) {

    @SerializedName("pass")
    var password: String? = null

    @SerializedName("nonce")
    var nonce: String?= null

}
