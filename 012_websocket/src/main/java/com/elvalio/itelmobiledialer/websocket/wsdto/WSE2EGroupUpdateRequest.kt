/*
 * Base for type 61 group updates: each subclass passes a subtype string and adds a body, while gid
 * and ts are shared by all.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

//WSE2EGroupUpdateRequest
open class WSE2EGroupUpdateRequest(subTypeStr: String): WSBaseRequest(type = 61) {
    @SerializedName("sub")
    var subType: String = ""

    @SerializedName("gid")
    var groupId: Long = -111L

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.timeAdjustment

    init {
        // subTypeStr is only a constructor parameter, so it must be copied into the serialized sub
        // field.
        subType = subTypeStr
    }
}
