/*
 * Outgoing one-to-one chat message, sent as request type 100 through WSBaseRequest, carrying the
 * recipient, session, message id and nested message body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData

class WSSingleSendMessage : WSBaseRequest(100) {

    @SerializedName("to")
    var toUser = ""

    @SerializedName("ssnid")
    var sessionId = -111L

    @SerializedName("msgId")
    var messageId = ""

    @SerializedName("msg")
    var message = WSSingleMessageData()

    @SerializedName("ecnt")
    var editCount = 0

    /**
     * Set when the object is built, from the local clock plus UserDataManager.getTimeAdjustment();
     * for example, 1000 ms local time with an adjustment of 250 gives 1250.
     */
    @SerializedName("ts")
    var timeStamp: Long? = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    @SerializedName("fts")
    var futureSendTimeStamp: Long? = null

    @SerializedName("ots")
    var originalTimeStamp: Long? = null
}
