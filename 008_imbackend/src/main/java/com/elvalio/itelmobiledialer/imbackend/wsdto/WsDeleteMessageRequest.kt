/*
 * Delete request that passes code 104 to WSBaseRequest and carries a subject plus a
 * WsDeleteMessageBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsDeleteMessageRequest() : WSBaseRequest(104) {

    @SerializedName("sub")
    var subject: String? = null
    @SerializedName("body")
    var body: WsDeleteMessageBody? = null

}
