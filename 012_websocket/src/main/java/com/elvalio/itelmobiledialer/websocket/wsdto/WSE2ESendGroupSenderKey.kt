/*
 * Request passing 71 to WSBaseRequest that sends a single recipient a sender key record from a
 * sender for one group.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESendGroupSenderKey : WSBaseRequest(71){

    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("from")
    var from: String = ""

    @SerializedName("gid")
    var groupId: String = ""


    @SerializedName("e2eSenderKey")
    var record:String=""
}
