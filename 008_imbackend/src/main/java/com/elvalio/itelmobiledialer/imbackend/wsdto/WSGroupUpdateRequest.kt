/*
 * Base request for group updates. It always sends request type 9, takes its sub-type from the
 * subclass constructor, and carries the group id and an adjusted time stamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

open class WSGroupUpdateRequest(subTypeStr: String) : WSBaseRequest(9) {
    @SerializedName("sub")
    var subType = ""

    @SerializedName("gid")
    var groupId: Long = -111

    /**
     * Local clock plus the server time adjustment, fixed once when the object is built.
     */
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis() + UserDataManager.timeAdjustment

    init {
        subType = subTypeStr
    }
}
