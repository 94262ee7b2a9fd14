/*
 * Message with "gid", "uid" and "video". The numeric fields default to -111 but are nullable, so
 * an explicit JSON null stays null.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSSwitchAudioVideo: WSBaseMessage() {

    @SerializedName("gid")
    var groupId: Long? = -111

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("video")
    var videoStatus: Int? = -111

}
