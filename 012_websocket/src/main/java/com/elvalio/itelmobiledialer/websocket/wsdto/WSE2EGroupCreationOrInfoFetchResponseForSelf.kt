/*
 * Group creation or info reply variant with the group info "body", "uid" and "to" in place of the
 * "from" and "type" fields; all stay null when absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupCreationOrInfoFetchResponseForSelf():WSGroupRequestResponse() {
    @SerializedName("body")
    var body:WSE2EGroupInfoFetchBody? = null

    @SerializedName("uid")
    var userId:String? = null

    @SerializedName("to")
    var toUser:String? = null
}
