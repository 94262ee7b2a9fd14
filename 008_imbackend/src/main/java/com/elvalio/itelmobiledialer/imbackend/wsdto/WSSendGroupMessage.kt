/*
 * Outgoing group message request with code 100. It carries a structured WSSingleMessageData body,
 * a group id that defaults to -1 and a timestamp offset by UserDataManager.timeAdjustment.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData

class WSSendGroupMessage : WSBaseRequest(100) {

    @SerializedName("gid")
    var groupId: Int = -1

    @SerializedName("multicast")
    var multicast: Int = 0



    @SerializedName("ssnid")
    var sessionId: Long = -111

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: WSSingleMessageData = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount: Int = 0

    /**
     * Computed once when the object is built. Unlike WSNumberChangeRequest, nothing here resets it
     * in updateRequestMessage. The fts and ots times stay null unless set.
     */
    @SerializedName("ts")
    var timeStamp: Long? = System.currentTimeMillis() + UserDataManager.timeAdjustment

    @SerializedName("fts")
    var futureSendTimeStamp: Long?= null

    @SerializedName("ots")
    var originalTimeStamp: Long? = null
}
