/*
 * Request sent with type 207 that carries a group id, the members to add as WSMember entries and
 * an e2e flag that defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMember

class AddGroupMemberInConfGroupCallRequest : WSBaseRequest(207) {

    @SerializedName("gid")
    var groupId :Long  = -111

    @SerializedName("body")
    var body = ArrayList<WSMember>()
    @SerializedName("e2e")
    var isE2e: Int? = 0
}
