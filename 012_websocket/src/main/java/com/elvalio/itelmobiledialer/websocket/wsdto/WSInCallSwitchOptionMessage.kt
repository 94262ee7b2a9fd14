/*
 * In-call message that reports the video, hold and microphone states for a call id, sender and
 * group.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInCallSwitchOptionMessage : WSBaseMessage()
{


    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("gid")
    var groupId: Long = -111



    /**
     * Each of the three states stays -111 when its key is absent from the JSON.
     */
    @SerializedName("video")
    var videoStatus: Int = -111

    @SerializedName("hold")
    var holdStatus : Int = -111

    @SerializedName("mic")
    var microphoneStatus : Int = -111
}
