/*
 * Group update tagged groupAddAdmin, with a fresh WSGroupAdminBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSAddGroupAdminRequest : WSGroupUpdateRequest("groupAddAdmin") {
    @SerializedName("body")
    var body = WSGroupAdminBody()
}
