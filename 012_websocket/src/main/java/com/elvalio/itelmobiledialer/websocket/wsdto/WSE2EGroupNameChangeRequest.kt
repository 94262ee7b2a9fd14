/*
 * Group update request with subtype groupNameChange that adds a WSGroupNameBody to the shared
 * update fields.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupNameChangeRequest: WSE2EGroupUpdateRequest(subTypeStr = "groupNameChange") {

    @SerializedName("body")
    var body: WSGroupNameBody = WSGroupNameBody()
}
