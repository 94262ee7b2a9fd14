/*
 * Type-20 request whose WsReportBody body is null until the caller sets it.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Report Request type 20
 */
class WsReportRequest: WSBaseRequest(20) {

    @SerializedName("body")
    var body: WsReportBody? = null
}
