/*
 * Request with code 46 whose ts is fixed at construction as local time plus
 * UserDataManager.timeAdjustment, not at send time.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSAcknowledgementRequest : WSBaseRequest(46) {
    @SerializedName("to")
    var toUser: String? = null
    //following are the acknowledge param
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment

    /**
     * Defaults to 48 unless the caller sets another value.
     */
    @SerializedName("evType")
    var eventType = 48
}
