/*
 * Gson model for a chat message, mapping short JSON keys such as ftag, rcvr and delReport onto
 * readable property names. The text can come as a plain string under content or as a
 * WSSingleMessageData object under contentJson. Times are Longs that default to 0, so a missing
 * key reads as 0 rather than null. groupID and unreadCount are nullable and stay null when absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Message {
    @SerializedName("callID")
    var callID: String? = null

    @SerializedName("sendFutureTime")
    var sendInFutureTime: Long = 0

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("deliveryTime")
    var deliveryTime: Long = 0

    @SerializedName("groupID")
    var groupID: Int? = null

    @SerializedName("sessionID")
    var sessionID: String? = null

    @SerializedName("content")
    var messageContent: String? = null

    @SerializedName("contentJson")
    var messageContentJson: WSSingleMessageData? = null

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
    var status: Int = 0

    /**
     * Nullable yet starting at 0, so it becomes null only when the JSON holds an explicit null and
     * stays 0 when the key is missing.
     */
    @SerializedName("readTime")
    var readTime: Long? = 0

    @SerializedName("delReport")
    var deliveryReports: ArrayList<DeliveryReportReceived>? = null

    @SerializedName("editCount")
    var editCount: Int = 0

    /**
     * Puts each field on its own line, but readTime and deliveryReports are not included in the
     * output.
     */
    override fun toString(): String {
        return "Message(callID=$callID, " +
                "\nsendInFutureTime=$sendInFutureTime, " +
                "\nfromTag=$fromTag, " +
                "\ndeliveryTime=$deliveryTime, " +
                "\ngroupID=$groupID, " +
                "\nsessionID=$sessionID, " +
                "\nmessageContent=$messageContent, " +
                "\nmessageContentJson=$messageContentJson, " +
                "\nsender=$sender, " +
                "\nreceiver=$receiver, " +
                "\ntime=$time, " +
                "\niteLInfo=$iteLInfo, " +
                "\nunreadCount=$unreadCount, " +
                "\nstatus=$status, " +
                "\neditCount=$editCount\n)"
    }


}
