/*
 * Group update request of kind groupRemoveMember that sends a WSGroupMemberBody under body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSRemoveGroupMemberRequest : WSGroupUpdateRequest("groupRemoveMember") {
    @SerializedName("body")
    var body = WSGroupMemberBody()
}
