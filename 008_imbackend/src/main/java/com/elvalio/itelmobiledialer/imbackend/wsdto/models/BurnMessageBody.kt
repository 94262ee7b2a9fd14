/*
 * Open, Gson-mapped burn message body with a burn time, timestamp, sender, receiver, group,
 * timeout and integer e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

open class BurnMessageBody {
    @SerializedName("bts")
    var burnTimeInMs: Long = 0

    @SerializedName("ts")
    var timeStamp = UserDataManager.getAdjustedTime()

    @SerializedName("from")
    var from = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("gid")
    var groupId: String? = null

    @SerializedName("time_out")
    var timeOut : Long? = null

    @SerializedName("e2e")
    var isE2e: Int = 0
}
