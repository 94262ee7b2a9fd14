/*
 * Request that passes 1 to WSBaseRequest, sending "ex" as 60 unless changed, plus a fresh
 * WSPublishBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSSendPublishRequest: WSBaseRequest(1) {

    @SerializedName("ex")
    var expireTime: Int = 60


    @SerializedName("body")
    var body = WSPublishBody()
}
