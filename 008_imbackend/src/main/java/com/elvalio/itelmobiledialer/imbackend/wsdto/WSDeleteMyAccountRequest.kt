/*
 * Account deletion request with code 48, stamped with local time plus
 * UserDataManager.timeAdjustment.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSDeleteMyAccountRequest : WSBaseRequest(48) {
    @SerializedName("ts")
    private var timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment

    /**
     * The base update runs first, then ts is recomputed with the current adjusted time.
     */
    override fun updateRequestMessage() {
        super.updateRequestMessage()
        timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment
    }
}
