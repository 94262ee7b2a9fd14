/*
 * Group update named "groupAddMember" that carries a WSGroupMemberBody under "body", created
 * together with the request.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EAddGroupMemberRequest():WSE2EGroupUpdateRequest("groupAddMember") {
    @SerializedName("body")
    var body:WSGroupMemberBody

    init {
        body = WSGroupMemberBody()
    }

}
