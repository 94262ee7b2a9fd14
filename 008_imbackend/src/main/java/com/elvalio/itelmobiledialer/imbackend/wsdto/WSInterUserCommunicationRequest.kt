/*
 * Request built on WSBaseRequest with argument 45, addressed to a user or a group; its untyped
 * body is written by Gson according to its runtime type.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterUserCommunicationRequest : WSBaseRequest(45)
{
    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var toGroup: String? = null

    @SerializedName("body")
    var body: Any? = null
}
