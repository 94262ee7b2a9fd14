/*
 * Holds the "rType" and "sts" reply fields; status stays -111 if the JSON omits "sts".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSBaseResponse {
    @SerializedName("rType")
    var returnType = 0

    @SerializedName("sts")
    var status = -111

}
