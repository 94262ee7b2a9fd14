/*
 * Group update named "groupAddAdmin"; its "body" is an admin body created empty when the request
 * is built.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EAddGroupAdminRequest():WSE2EGroupUpdateRequest("groupAddAdmin") {
    @SerializedName("body")
    var body:WSGroupAdminBody
    init {
        body = WSGroupAdminBody()
    }
}
