/*
 * Incoming in-call state from one user in a group, with video, microphone and hold status as
 * integers; each starts at -111, which stays in place if its key is missing.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSSwitchOptionsInCall : WSBaseMessage() {

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("gid")
    var groupId: Long? = -111L

    @SerializedName("video")
    var videoStatus: Int? = -111

    @SerializedName("mic")
    var microphoneStatus: Int? = -111

    @SerializedName("hold")
    var holdStatus: Int? = -111
}
