/*
 * Group update request whose sub is fixed to groupNameChange and whose body carries the new name.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupNameChangeRequest: WSE2EGroupUpdateRequest("groupNameChange") {

    @SerializedName("body")
    var body: WSGroupNameBody = WSGroupNameBody()
}
