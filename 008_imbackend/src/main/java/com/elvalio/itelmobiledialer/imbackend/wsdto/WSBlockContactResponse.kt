/*
 * Response that echoes the block body of numbers, which stays empty when "body" is absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSBlockContactResponse: WSBaseResponse() {
    @SerializedName("body")
    var body = WSBlockUnblockBody()
}
