/*
 * Group update request built with "groupRemoveMember" that sends a WSGroupMemberBody under the key
 * "body".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSRemoveGroupMemberRequest : WSGroupUpdateRequest("groupRemoveMember") {

    @SerializedName("body")
    var body = WSGroupMemberBody()
}
