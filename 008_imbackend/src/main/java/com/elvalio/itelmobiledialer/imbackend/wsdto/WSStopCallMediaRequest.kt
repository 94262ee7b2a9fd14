/*
 * Request of type 213 that names the call whose media should stop, by recipient, from-tag and call
 * id, with the e2e flag starting at 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSStopCallMediaRequest : WSBaseRequest(213) {

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
