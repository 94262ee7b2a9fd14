/*
 * Publish request with code 1 that sends a WSPublishBody, with expiry defaulting to 60.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSSendPublishRequest : WSBaseRequest(1) {
    @SerializedName("ex")
    var expireTime: Int = 60
    @SerializedName("body")
    var body: WSPublishBody = WSPublishBody()
}
