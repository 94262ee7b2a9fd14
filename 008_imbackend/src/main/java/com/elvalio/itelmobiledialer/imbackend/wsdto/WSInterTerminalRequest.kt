/*
 * Gson-mapped request built on WSBaseRequest with argument 49, carrying an inter-terminal message
 * body under the "body" key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalRequest : WSBaseRequest(49)
{
    @SerializedName("body")
    var body: WsInterTerminalMessageBody? = null
}
