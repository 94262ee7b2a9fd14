/*
 * Group update request with subtype groupRemoveAdmin; its WSGroupAdminBody is sent under body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ERemoveGroupAdminRequest : WSE2EGroupUpdateRequest(subTypeStr = "groupRemoveAdmin"){
    @SerializedName("body")
    var body: WSGroupAdminBody = WSGroupAdminBody()
}
