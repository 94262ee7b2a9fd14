/*
 * Gson model for a message in another layout than Message: the call id comes from cid, the group
 * id from gid and the edit count from ecnt. Its content key holds a WSSingleMessageData object
 * rather than a string. status is nullable and stays null when absent, where Message gives 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class MessageNewStructure{
    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("sendFutureTime")
    var sendInFutureTime: Long = 0

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("deliveryTime")
    var deliveryTime: Long = 0

    @SerializedName("gid")
    var groupID: Int? = null

    @SerializedName("sessionID")
    var sessionID: String? = null

    @SerializedName("content")
    var messageContent: WSSingleMessageData? = null

    @SerializedName("sender")
    var sender: String? = null

    @SerializedName("rcvr")
    var receiver: String? = null

    @SerializedName("time")
    var time: Long = 0

    @SerializedName("itelInfo")
    var iteLInfo: String? = null

    @SerializedName("unReadCount")
    var unreadCount: Int? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("ecnt")
    var editCount: Int? = 0
}
