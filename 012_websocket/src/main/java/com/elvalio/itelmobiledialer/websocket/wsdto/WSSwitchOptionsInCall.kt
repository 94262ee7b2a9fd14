/*
 * Message with the same three keys as WSSwitchAudioVideo plus "mic" and "hold". Each numeric field
 * defaults to -111 when its key is absent and becomes null on an explicit JSON null.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSSwitchOptionsInCall: WSBaseMessage() {

    @SerializedName("gid")
    var groupId: Long? = -111

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("video")
    var videoStatus: Int? = -111

    @SerializedName("mic")
    var microphoneStatus: Int? = -111

    @SerializedName("hold")
    var holdStatus: Int? = -111


}
