/*
 * Reply to a group update that names the user, the group, the subtype and the timestamp, and
 * carries the updated group info body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSGroupUpdateRequestRespone : WSBaseResponse()
{
    @SerializedName("uid")
    var uid = ""

    @SerializedName("gid")
    var groupId: Long? = null

    @SerializedName("sub")
    var subType : String = ""

    /**
     * Holds the local clock at construction and keeps it only when the reply lacks ts.
     */
    @SerializedName("ts")
    var timeStamp: Long = System.currentTimeMillis()

    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null

}
