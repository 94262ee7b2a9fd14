/*
 * Describes a group and its group call as Gson maps it, with the call's members as
 * WsConfDetailsMember entries.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WSGroupID {

    @SerializedName("gid") var groupId: Long? = -1L

    @SerializedName("mic") var mic: Int? = 0

    @SerializedName("gcid") var groupCallId: Long? = -1L

    @SerializedName("e2e") var e2e: Int? = 0


    @SerializedName("video") var video: Int? = 0
    @SerializedName("start_time") var startTime: Long? = -1
    /**
     * Null when the JSON has no "mems" key, so callers must check before iterating.
     */
    @SerializedName("mems") var members: ArrayList<WsConfDetailsMember>? = null

}
