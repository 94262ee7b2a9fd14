/*
 * Request of type 54 that carries a group creation body, an optional request ID and a timestamp,
 * all mapped to JSON by Gson.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSE2EGroupCreationRequest: WSBaseRequest(type = 54) {
    /**
     * Computed once when the object is built: the local clock plus UserDataManager.timeAdjustment.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.timeAdjustment

    @SerializedName("body")
    var body: WSE2EGroupCreationBody = WSE2EGroupCreationBody()

    @SerializedName("RequestID")
    var RequestID: String? = null
}
