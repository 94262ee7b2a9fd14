/*
 * Base for incoming responses, with a return type, a status and an optional description; the
 * status stays -111 when "sts" is missing.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSBaseResponse {
    @SerializedName("rType")
    var returnType: Int = 0

    @SerializedName("sts")
    var status: Int = -111

    @SerializedName("desc")
    var description: String? = null
}
