/*
 * Base for group update requests: passes 61 to WSBaseRequest and holds the subtype string, group
 * id and a clock-adjusted timestamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

open class WSE2EGroupUpdateRequest(subTypeStr: String): WSBaseRequest(61) {

    @SerializedName("sub")
    var subType: String = ""

    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() + UserDataManager.getTimeAdjustment()

    /**
     * Copies the constructor argument into subType, so each subclass fixes sub by what it passes.
     */
    init {
        subType = subTypeStr
    }
}
