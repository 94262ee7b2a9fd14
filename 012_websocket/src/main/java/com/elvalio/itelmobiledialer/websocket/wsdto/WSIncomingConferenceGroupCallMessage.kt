/*
 * Gson model of an incoming conference group call message: WSBaseMessage plus a group id, a video
 * status and a call id.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSIncomingConferenceGroupCallMessage : WSBaseMessage() {
    @SerializedName("gid")
    var groupId: Long= -111

    @SerializedName("video")
    var videoStatus = -111

    @SerializedName("cid")
    var callID: String? = ""

}
