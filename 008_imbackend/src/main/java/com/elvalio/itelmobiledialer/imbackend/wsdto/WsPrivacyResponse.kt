/*
 * Gson-mapped privacy response carrying a subject under "sub" and a WsPrivacyBody under "body".
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsPrivacyResponse: WSBaseResponse() {
    @SerializedName("sub")
    var subject: String? = null

    @SerializedName("body")
    var body: WsPrivacyBody? = WsPrivacyBody()
}
