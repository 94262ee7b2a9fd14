/*
 * Request code 52 opening an E2E session with a user and identity key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ECreateSessionRequest : WSBaseRequest(52) {
    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("idk")
    var identityKey: String = ""
}
