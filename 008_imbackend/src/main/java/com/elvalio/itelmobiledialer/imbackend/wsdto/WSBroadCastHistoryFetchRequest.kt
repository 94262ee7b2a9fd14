/*
 * Request of type 105 for broadcast history, carrying a "ts" timestamp, a "tots" timestamp, a
 * group id and a recipient.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSBroadCastHistoryFetchRequest : WSBaseRequest(105) {

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("tots")
    var toTimeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("to")
    var toUser: String? = null

    /**
     * Only timeStamp is refreshed, and toTimeStamp keeps its value from construction. For example,
     * with an adjustment of 500 and a clock of 2000 at refresh, timeStamp becomes 2500 and
     * toTimeStamp stays as it was.
     */
    override fun updateRequestMessage() {
        super.updateRequestMessage()
        timeStamp = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()
    }

}
