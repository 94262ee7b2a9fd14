/*
 * Gson model of a history fetch reply with fetched and future messages, their totals, and echoes
 * of the user, group, device, peer and time bounds.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.Message

class WSIMHistoryFetchResponse : WSBaseResponse() {
    /**
     * Both message lists start empty rather than null, so callers can iterate them when the reply
     * leaves msg or futureMsg out.
     */
    @SerializedName("msg")
    var messages = ArrayList<Message>()

    @SerializedName("uid")
    var userID: String? = null

    @SerializedName("futureMsg")
    var futureMessages = ArrayList<Message>()

    @SerializedName("Total")
    var totalMsg: Int? = -111

    @SerializedName("gid")
    var groupID: Long? = null

    @SerializedName("imei")
    var imei: String? = null

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("tots")
    var toTimeStamp: Long = 0

    /**
     * When the reply omits them, fromts stays at -1 and tots at 0.
     */
    @SerializedName("fromts")
    var fromTimeStamp: Long = -1

    @SerializedName("futureTotal")
    var totalFutureMSg: Int? = -111

    @SerializedName("ts")
    var timeStamp: Long = -111
}
