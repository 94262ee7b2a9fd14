/*
 * Conference call member record; videoStatus is nullable but stays -111 when the video key is
 * missing.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class WSConfGroupCallMember {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("video")
    var videoStatus: Int? = -111
}
