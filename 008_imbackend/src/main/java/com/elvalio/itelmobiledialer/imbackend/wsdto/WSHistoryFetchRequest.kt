/*
 * History fetch request of type 103 that carries ts and tots stamps, a group id or peer user, and
 * a session id.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSHistoryFetchRequest : WSBaseRequest(103) {
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment

    @SerializedName("tots")
    var toTimeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment

    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("sessionID")
    var sessionID: String? = null

    /**
     * Each base message update stamps ts again with the adjusted current time, while tots keeps
     * the value set at construction.
     */
    override fun updateRequestMessage() {
        super.updateRequestMessage()
        timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment
    }
}
