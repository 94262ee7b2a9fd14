package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData

class WSE2ESendMessage : WSBaseRequest(53) {
    @SerializedName("ssnid")
    var sessionId: Long = -111L

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: WSE2EMessageData = WSE2EMessageData()

    @SerializedName("ecnt")
    var editCount: Int = -111

    /**
     * Nullable, unlike in WSE2ESendGroupOrSessionMessage; set from the local clock plus
     * timeAdjustment at construction, so a delayed send keeps the earlier value.
     */
    @SerializedName("ts")
    var timeStamp: Long? = System.currentTimeMillis() + UserDataManager.timeAdjustment


    @SerializedName("fts")
    var futureSendTimeStamp: Long? = null
}
