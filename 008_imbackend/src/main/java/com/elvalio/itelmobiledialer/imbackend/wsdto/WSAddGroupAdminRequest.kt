/*
 * Group update request with the name "groupAddAdmin", whose body starts as a new WSGroupAdminBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSAddGroupAdminRequest : WSGroupUpdateRequest("groupAddAdmin") {
    @SerializedName("body")
    var body = WSGroupAdminBody()
}
