/*
 * Standalone Gson model of a group update push that does not extend the base response, carrying
 * type, rType, sub-type, sender and body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupUpdateResponse {
    @SerializedName("type")
    var type: Int? = null

    @SerializedName("rType")
    var rType: Int? = null

    @SerializedName("sub")
    var subType: String? = null

    /**
     * Held as text here, while the other group models hold gid as a Long.
     */
    @SerializedName("gid")
    var groupID: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null
}
