/*
 * Message that switches in-call options, carrying the call id, sender, group, and the video, hold,
 * mic and e2e states.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInCallSwitchOptionMessage : WSBaseMessage() {
    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("gid")
    var groupId: Long = -111

    /**
     * The video, hold and mic fields start at -111 and keep that value when their key is missing.
     */
    @SerializedName("video")
    var videoStatus = -111

    @SerializedName("hold")
    var holdStatus = -111

    @SerializedName("mic")
    var microphoneStatus = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
