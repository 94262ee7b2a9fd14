/*
 * Request that passes 47 to WSBaseRequest and carries an "oldpin" string and a "ts" millisecond
 * timestamp.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSNumberChangeRequest: WSBaseRequest(47) {

    @SerializedName("oldpin")
    var oldPin: String? = null

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()


    override fun updateRequestMessage() {
        super.updateRequestMessage()
        // The timestamp is refreshed here, not only at construction, so it reflects when the
        // request is updated, with UserDataManager's time adjustment added again.
        timeStamp = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()
    }
}
