/*
 * Request passing 60 to WSBaseRequest that names a recipient, a sender and a group, with
 * reDistribute true by default.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESendGroupSingleSenderKeyRedisRequest : WSBaseRequest(60){
    @SerializedName("to")
    var toUser: String = ""

    @SerializedName("from")
    var from: String = ""

    @SerializedName("gid")
    var groupId: String = ""

    @SerializedName("e2eSenderKeyRedis")
    var reDistribute = true


    /**
     * Stays null unless set, and Gson by default then leaves msgId out of the JSON.
     */
    @SerializedName("msgId")
    var messageId : String?=null


}
