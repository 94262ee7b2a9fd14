/*
 * Request of type 49 that sends any body to the terminal named by dImei, with an optional rsend
 * value.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalMessageUpdateRequest : WSBaseRequest(49) {
    @SerializedName("body")
    var body: Any = Any()

    @SerializedName("dImei")
    var destinationImei: String? = null

    @SerializedName("rsend")
    var resend: Int? = null
}
