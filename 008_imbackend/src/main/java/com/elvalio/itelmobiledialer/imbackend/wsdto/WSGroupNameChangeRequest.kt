/*
 * Gson request that sends a renamed group's body under the groupNameChange sub-type.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupNameChangeRequest : WSGroupUpdateRequest("groupNameChange") {
    @SerializedName("body")
    var body: WSGroupNameBody = WSGroupNameBody()
}
