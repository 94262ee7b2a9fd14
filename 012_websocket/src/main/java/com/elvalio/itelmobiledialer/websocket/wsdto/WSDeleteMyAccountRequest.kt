/*
 * Account deletion request with type code 48 that sends "ts", the current time plus
 * UserDataManager's time adjustment.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSDeleteMyAccountRequest():WSBaseRequest(48) {
    @SerializedName("ts")
    private var timeStamp = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    override fun updateRequestMessage() {
        super.updateRequestMessage()
        // Recomputes ts after uid and imei are refreshed, so a re-sent request carries the refresh
        // time. For example, a clock of 5000 ms with an adjustment of -200 gives 4800.
        timeStamp  = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    }
}
