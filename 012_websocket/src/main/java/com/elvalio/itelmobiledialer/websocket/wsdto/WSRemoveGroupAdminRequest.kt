/*
 * Group update request built with "groupRemoveAdmin" that sends a WSGroupAdminBody under the key
 * "body".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSRemoveGroupAdminRequest : WSGroupUpdateRequest("groupRemoveAdmin") {

    @SerializedName("body")
    var body = WSGroupAdminBody()
}
