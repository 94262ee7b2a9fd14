/*
 * Decoded reply to a group update, with type codes, subtype, group id, sender and user ids, client
 * and server timestamps, and the group details body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSE2EGroupUpdateResponse{

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("rType")
    var rType: Int? = null

    @SerializedName("sub")
    var subType: String? = null

    /**
     * A String here, while the request classes send gid as a Long.
     */
    @SerializedName("gid")
    var groupID: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("uid")
    var userId: String? = null

    /**
     * The default subtracts the adjustment, where the request classes add it; Gson overwrites it
     * when ts is present.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis() - UserDataManager.getTimeAdjustment()

    @SerializedName("svts")
    var serverTimeStamp: Long? = null

    @SerializedName("body")
    var body: WSGroupInfoFetchBody = WSGroupInfoFetchBody()
}
