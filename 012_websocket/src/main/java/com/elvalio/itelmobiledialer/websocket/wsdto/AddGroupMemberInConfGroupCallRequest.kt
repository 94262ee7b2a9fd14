/*
 * Request built with code 207 carrying a group id under gid and a member list under body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSMember

class AddGroupMemberInConfGroupCallRequest : WSBaseRequest(207) {
    @SerializedName("gid")
    var groupId = -111L

    @SerializedName("body")
    var body = ArrayList<WSMember>()
}
