package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.model

import com.google.gson.annotations.SerializedName

/**
 * The history response body as WebSocketHistoryEventHock rebuilds it: both lists with their
 * totals, and the peer ("to") or group ("gid", -1 for none) it was asked for.
 */
data class HistoryResponse(
    @SerializedName("statusCode")    var statusCode: Int = 0,
    @SerializedName("to")            var toUser: String = "",
    @SerializedName("gid")           var groupID: Int = -1,
    @SerializedName("futureTotal")   var futureTotal: Int = 0,
    @SerializedName("Total")         var total: Int = 0,
    @SerializedName("futureMsg")     var futureMsg: ArrayList<HistoryMessage> = ArrayList(),
    @SerializedName("msg")           var msg: ArrayList<HistoryMessage> = ArrayList(),
)
