/*
 * Type-19 privacy update request; its subject and body stay null until the caller fills them.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Privacy update request type 19
 */
class WsPrivacyUpdate: WSBaseRequest(19) {

    @SerializedName("sub")
    var subject: String? = null

    @SerializedName("body")
    var body: WsPrivacyBody? = null

}
