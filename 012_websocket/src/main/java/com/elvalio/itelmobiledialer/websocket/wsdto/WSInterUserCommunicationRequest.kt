/*
 * Request passing 45 to WSBaseRequest, with a recipient under "to" and a body of any type, both
 * starting as null.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterUserCommunicationRequest : WSBaseRequest(45) {

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("body")
    var body: Any? = null

}
