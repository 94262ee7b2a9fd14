package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model

import com.google.gson.annotations.SerializedName

/**
 * DTO for the whole IM history response body as WebSocketHistoryEventHock rebuilds it, with the
 * peer ("to") or group ("gid", -1 for none) it was asked for. JSON keys are given by @SerializedName.
 */
data class HistoryResponse(
    @SerializedName("statusCode")    var statusCode: Int = 0,
    @SerializedName("futureTotal")   var futureTotal: Int = 0,
    @SerializedName("Total")         var total: Int = 0,
    @SerializedName("futureMsg")     var futureMsg: ArrayList<HistoryMessage> = ArrayList(),
    @SerializedName("msg")           var msg: ArrayList<HistoryMessage> = ArrayList(),
    @SerializedName("to")            var toUser: String = "",
    @SerializedName("gid")           var groupID: Int = -1,
)
