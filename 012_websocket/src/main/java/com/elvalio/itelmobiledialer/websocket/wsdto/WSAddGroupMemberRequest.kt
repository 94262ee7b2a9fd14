/*
 * Group update tagged groupAddMember, with a fresh WSGroupMemberBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSAddGroupMemberRequest : WSGroupUpdateRequest("groupAddMember") {
    @SerializedName("body")
    var body = WSGroupMemberBody()
}
