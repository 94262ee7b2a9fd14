/*
 * Group update request with the name "groupAddMember", whose body starts as a new
 * WSGroupMemberBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSAddGroupMemberRequest : WSGroupUpdateRequest("groupAddMember") {
    @SerializedName("body")
    var body = WSGroupMemberBody()
}
