/*
 * Conference creation request with type code 200. It sends "gid" and "video" (both start at -111),
 * the single call's "cid" and "ftag", and a member list under "body" that starts empty.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSMember

class WSConferenceGroupCallCreationRequest():WSBaseRequest(200) {
    @SerializedName("gid")
    var groupId: Long? = -111
    @SerializedName("video")
    var videoStatus: Int? = -111
    @SerializedName("cid")
    var singleCallId: String? = null
    @SerializedName("ftag")
    var singleCallFromTag: String? = null

    @SerializedName("body")
    var body = ArrayList<WSMember>()
}
