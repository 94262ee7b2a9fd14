/*
 * Gson target for a group update reply; every field is nullable, and the body is read as a
 * WSGroupInfoFetchBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupUpdateResponse{

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("rType")
    var rType: Int? = null

    @SerializedName("sub")
    var subType: String? = null

    /**
     * Typed as String here, while the update requests send gid as a Long.
     */
    @SerializedName("gid")
    var groupID: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("uid")
    var userId: String? = null

    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null




}
