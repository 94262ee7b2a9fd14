/*
 * Group-update request whose subtype is always groupNameChange; the new name goes in its
 * WSGroupNameBody.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupNameChangeRequest : WSGroupUpdateRequest("groupNameChange")
{

    @SerializedName("body")
    var body : WSGroupNameBody = WSGroupNameBody()
}
