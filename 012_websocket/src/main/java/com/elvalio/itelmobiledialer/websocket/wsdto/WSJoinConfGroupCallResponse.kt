/*
 * Response listing conference group call members in "body", plus a duration and a group id.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSConfGroupCallMember

class WSJoinConfGroupCallResponse : WSBaseResponse() {
    /**
     * Starts empty, so a reply lacking "body" leaves an empty list.
     */
    @SerializedName("body")
    var body: ArrayList<WSConfGroupCallMember> = arrayListOf()

    @SerializedName("dur")
    var duration: Int?= -111

    @SerializedName("gid")
    var groupId: Long?= -111L
}
