/*
 * Gson model for one message in a restore batch, listed in SyncAndRestoreData.messages. It carries
 * sender, recipient and id, the text as a string or a WSMessageBody, optional quote fields, and
 * delivery and seen times.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

open class MessageRestoreData {

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("from")
    var from: String = ""

    @SerializedName("msgId")
    var messageId: String = ""

    @SerializedName("content")
    var content: String? = null

    @SerializedName("contentJson")
    var contentJson: WSMessageBody? = null

    @SerializedName("ecnt")
    var editCount: Int = 0

    @SerializedName("gid")
    var groupId: String? = null

    @SerializedName("qcid")
    var qcid: String? = null

    @SerializedName("qcid_data")
    var quoteData: String? = null

    @SerializedName("quoteFromUser")
    var quoteFromUser: String? = null

    @SerializedName("mdTime")
    var deliveryTime: Long? = null

    @SerializedName("msTime")
    var seenTime: Long? = null

    @SerializedName("notifyType")
    var notification: Int? = null

    /**
     * Defaults to the device clock plus UserDataManager.timeAdjustment, computed once when each
     * instance is built. A ts key in the JSON replaces that value.
     */
    @SerializedName("ts")
    var timeStamp: Long? = System.currentTimeMillis() + UserDataManager.timeAdjustment
}
