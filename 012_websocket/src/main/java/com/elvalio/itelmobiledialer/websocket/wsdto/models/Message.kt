/*
 * Gson-mapped chat message record in which the short @SerializedName strings, not the Kotlin
 * property names, fix the JSON keys. Every String and Int field is nullable and stays null when
 * its key is missing.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("cid")
    var callID: String? = null

    /**
     * The three Long timestamps are non-null and stay 0 when their keys are missing.
     */
    @SerializedName("sendFutureTime")
    var sendInFutureTime: Long = 0

    @SerializedName("ftag")
    var fromTag: String? = null

    @SerializedName("deliveryTime")
    var deliveryTime: Long = 0

    /**
     * gid is an Int? here, unlike the String gid in WSGroupID and WSMessageBody, so Gson rejects a
     * non-numeric gid in this class.
     */
    @SerializedName("gid")
    var groupID: Int? = null

    @SerializedName("sessionID")
    var sessionID: String? = null

    @SerializedName("content")
    var messageContent: String? = null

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


}
