/*
 * Standalone group-update model that does not derive from WSBaseResponse; it declares its own type
 * and rType fields.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupUpdateResponse
{
    @SerializedName("type")
    var type : Int? = null

    @SerializedName("rType")
    var rType: Int? = null

    @SerializedName("sub")
    var subType: String? = null

    // Unlike the other group classes, the id is read here as a nullable String.
    @SerializedName("gid")
    var groupID: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null
}
