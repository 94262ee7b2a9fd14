/*
 * Report content that WsReportRequest nests under "body": a type, user, group id, message and
 * details.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsReportBody {
    @SerializedName("type")
    var type = 1

    @SerializedName("user")
    var user: String? = null

    @SerializedName("gid")
    var groupId: String? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("desc")
    var desc: WsReportDesc? = null
}
