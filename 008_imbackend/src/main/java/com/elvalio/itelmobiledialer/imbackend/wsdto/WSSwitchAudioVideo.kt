/*
 * Incoming notice of a user's video status within a group, keyed by user id and group id; the
 * numeric fields start at -111 and e2e starts at 0 until Gson fills them.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSSwitchAudioVideo : WSBaseMessage() {

    @SerializedName("gid")
    var groupId: Long? = -111L

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("video")
    var videoStatus: Int? = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
