package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model

import com.google.gson.annotations.SerializedName

/**
 * One message of an IM history response. Field names match the JSON keys; callers destructure it
 * positionally, so the order of the properties is part of its contract.
 */
data class HistoryMessage(
    @SerializedName("callID")       var callID: String = "",
    @SerializedName("multiPart")    var multiPart: String = "",
    @SerializedName("sendFutureTime") var sendFutureTime: Long = 0L,
    @SerializedName("fromTag")      var fromTag: String = "",
    @SerializedName("deliveryTime") var deliveryTime: Long = 0L,
    @SerializedName("groupID")      var groupID: Long = -1L,
    @SerializedName("sessionID")    var sessionID: String = "",
    @SerializedName("content")      var content: String = "",
    @SerializedName("sender")       var sender: String = "",
    @SerializedName("rcvr")         var rcvr: String = "",
    @SerializedName("time")         var TIMEMS: Long = 0L,
    @SerializedName("itelInfo")     var itelInfo: String = "",
    @SerializedName("status")       var status: Int = 0,
    @SerializedName("editCount")    var editCount: Int = 0,
    @SerializedName("burnAfter")    var burnAfter: Int = 0,
)
