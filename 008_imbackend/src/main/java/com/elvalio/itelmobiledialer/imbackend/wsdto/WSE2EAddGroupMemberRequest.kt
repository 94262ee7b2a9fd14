/*
 * E2E group update tagged groupAddMember, sending a fresh WSGroupMemberBody as body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EAddGroupMemberRequest : WSE2EGroupUpdateRequest("groupAddMember") {
    @SerializedName("body")
    var body = WSGroupMemberBody()
}
