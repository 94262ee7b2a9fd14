/*
 * History fetch request with code 103. It carries the ts and tots timestamps, a group id and a
 * target user.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

class WSHistoryFetchRequest : WSBaseRequest(103) {

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("tots")
    var toTimeStamp: Long  = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()


    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("to")
    var toUser: String? = null




    /**
     * Calls the base update first, then moves ts to the current adjusted time; tots keeps the
     * value it got at construction.
     */
    override fun updateRequestMessage()
    {
        super.updateRequestMessage()
        timeStamp  = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()
    }


}
