/*
 * Gson model of a group update sent back to the client, holding the sender uid, group id,
 * sub-type, time and group info body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

open class WSGroupUpdateRequestRespone : WSBaseResponse() {
    @SerializedName("uid")
    var uid = ""

    @SerializedName("gid")
    var groupId: Long? = null

    @SerializedName("sub")
    var subType = ""

    /**
     * Unlike the request classes, this default subtracts the time adjustment; any ts in the JSON
     * replaces it.
     */
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis() - UserDataManager.timeAdjustment

    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null
}
