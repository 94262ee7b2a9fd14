/*
 * Group creation message with sender, recipient, group type, group id and a
 * WSE2EGroupCreationBody.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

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

    /**
     * Both timestamps take the unadjusted local clock at construction; Gson overwrites them only
     * when ts or svts is present in the JSON.
     */
    @SerializedName("ts")
    var timeStamp = System.currentTimeMillis()

    @SerializedName("svts")
    var serverTimeStamp = System.currentTimeMillis()
}
