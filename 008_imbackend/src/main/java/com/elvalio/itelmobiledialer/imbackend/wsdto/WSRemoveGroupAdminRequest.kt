/*
 * Group update request of kind groupRemoveAdmin that sends a WSGroupAdminBody under body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSRemoveGroupAdminRequest : WSGroupUpdateRequest("groupRemoveAdmin") {
    @SerializedName("body")
    var body = WSGroupAdminBody()
}
