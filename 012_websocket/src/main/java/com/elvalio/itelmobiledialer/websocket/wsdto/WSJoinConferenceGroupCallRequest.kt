/*
 * Request passing 203 to WSBaseRequest with a group id and a video status, both starting at -111.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSJoinConferenceGroupCallRequest : WSBaseRequest(203) {
    @SerializedName("gid")
    var groupId: Long?= -111L

    @SerializedName("video")
    var videoStatus: Int?= -111
}
