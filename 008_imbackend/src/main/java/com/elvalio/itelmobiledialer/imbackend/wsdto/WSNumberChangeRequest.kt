/*
 * Request with code 47 that carries the old pin and a timestamp offset by
 * UserDataManager.timeAdjustment.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSNumberChangeRequest : WSBaseRequest(47) {
    @SerializedName("oldpin")
    var oldPin: String? = null

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.timeAdjustment

    /**
     * Resets the timestamp after the base update, so a reused request sends the current adjusted
     * time instead of its creation time.
     */
    override fun updateRequestMessage() {
        super.updateRequestMessage()
        timeStamp =System.currentTimeMillis() + UserDataManager.timeAdjustment
    }
}
