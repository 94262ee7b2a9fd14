/*
 * Gson request with code 53 that carries an E2E message to a session or a group. Unset fields keep
 * -1 for gid, -111 for ssnid and ecnt, and empty for msgId.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData

class WSE2ESendGroupOrSessionMessage: WSBaseRequest(53) {
    @SerializedName("ssnid")
    var sessionId: Long = -111L

    @SerializedName("gid")
    var groupId: Int = -1

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("msg")
    var message: WSE2EMessageData = WSE2EMessageData()

    @SerializedName("ecnt")
    var editCount: Int = -111

    /**
     * Computed once at construction, not at send time: a local clock of 1000 with timeAdjustment
     * 250 gives 1250.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.timeAdjustment


    /**
     * Unlike ts, which is filled in at construction, this stays null unless it is assigned.
     */
    @SerializedName("fts")
    var futureSendTimeStamp: Long? = null
}
