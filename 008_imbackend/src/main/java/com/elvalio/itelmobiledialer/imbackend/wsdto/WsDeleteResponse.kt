/*
 * Delete response whose body starts as an empty WsDeleteMessageBody, so a reply without a "body"
 * key still leaves a non-null body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsDeleteResponse : WSBaseResponse() {
    @SerializedName("sub")
    var subject: String? = null
    @SerializedName("body")
    var body: WsDeleteMessageBody? = WsDeleteMessageBody()

}
