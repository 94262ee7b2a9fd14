/*
 * Group update request with subtype groupRemoveMember; its WSGroupMemberBody is sent under body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ERemoveGroupMemberRequest : WSE2EGroupUpdateRequest(subTypeStr = "groupRemoveMember"){

    @SerializedName("body")
    var body: WSGroupMemberBody = WSGroupMemberBody()
}
