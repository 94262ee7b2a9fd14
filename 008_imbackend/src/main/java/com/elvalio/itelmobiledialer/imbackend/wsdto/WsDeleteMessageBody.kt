/*
 * Gson-mapped body describing a message deletion: target members or groups, message id, sender,
 * recipient, group and timestamp. Fields left null are dropped from the JSON unless the Gson
 * instance is set to serialize nulls.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsDeleteMessageBody {

    @SerializedName("mems")
    var members: List<String>? = null

    @SerializedName("groups")
    var groups: List<Long>? = null

    @SerializedName("cid")
    var message_cid: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("to")
    var toUser: String? = null

    @SerializedName("gid")
    var groupId: Long? = null

    @SerializedName("ts")
    var timestamp: Long? = null

    /**
     * Defaults to 1, so "ntrc" is sent as 1 unless a caller changes it.
     */
    @SerializedName("ntrc")
    var keepTrace : Int? = 1
}
