/*
 * Gson model of an incoming group-creation message. It extends WSBaseMessage with the sender, the
 * recipient, the group type, an optional group id and a nested body.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationMessage : WSBaseMessage() {

    @SerializedName("uid")
    var fromUser = ""

    @SerializedName("to")
    var toUser = ""

    @SerializedName("gt")
    var groupType = 0

    @SerializedName("gid")
    var groupId: Long? = null

    @SerializedName("body")
    var body: WSE2EGroupCreationBody? = null


}
