/*
 * E2E group update tagged groupAddAdmin, sending a fresh WSGroupAdminBody as body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EAddGroupAdminRequest : WSE2EGroupUpdateRequest("groupAddAdmin") {
    @SerializedName("body")
    var body = WSGroupAdminBody()
}
