/*
 * Request of type 46 that acknowledges an event, with a recipient, a timestamp and an event type
 * that defaults to 48.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSAcknowledgementRequest : WSBaseRequest(46) {

    @SerializedName("to")
    var toUser: String? = null

    /**
     * The device clock shifted by the stored time adjustment, fixed once when the object is
     * constructed.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("evType")
    var eventType: Int = 48

}
