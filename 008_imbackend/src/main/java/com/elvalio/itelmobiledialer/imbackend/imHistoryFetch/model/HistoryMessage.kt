package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model

import com.google.gson.annotations.SerializedName

/**
 * DTO for a single message object in the IM history response.
 * Field names match the JSON keys exactly.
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
    @SerializedName("time")         var time: Long = 0L,
    @SerializedName("itelInfo")     var itelInfo: String = "",
    @SerializedName("status")       var status: Int = 0,
    @SerializedName("editCount")    var editCount: Int = 0,
    @SerializedName("burnAfter")    var burnAfter: Int = 0,
)
