/*
 * Request with type code 52 that sends the recipient as "to" and an identity key as "idk"; both
 * start as empty strings.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ECreateSessionRequest():WSBaseRequest(52) {
    @SerializedName("to")
    var toUser: String = ""
    @SerializedName("idk")
    var identityKey:String = ""
}
