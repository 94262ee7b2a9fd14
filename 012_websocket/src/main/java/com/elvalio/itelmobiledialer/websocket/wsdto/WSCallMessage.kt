/*
 * Call message adding "gid", "cid" and a call "body" to WSBaseMessage; groupId stays -111 and the
 * others stay null when their keys are absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WSCallMessage() :WSBaseMessage(),Serializable{
    @SerializedName("gid")
    var groupId = -111L
    @SerializedName("cid")
    var callId: String? = null
    @SerializedName("body")
    var body: WsCallMessageBody? = null
}
