/*
 * Group creation or info reply that adds "from", a string "type", the group info "body" and "uid"
 * to WSGroupRequestResponse; every field stays null until parsed.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupCreationOrInfoFetchResponseForAll():WSGroupRequestResponse() {
    @SerializedName("from")
    var from:String? = null

    @SerializedName("type")
    var type:String? = null

    @SerializedName("body")
    var body:WSE2EGroupInfoFetchBody? = null

    @SerializedName("uid")
    var userId:String? = null
}
