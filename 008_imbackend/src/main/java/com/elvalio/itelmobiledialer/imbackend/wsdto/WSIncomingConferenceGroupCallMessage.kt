/*
 * Incoming conference group call message carrying the group id, video state, call id, group call
 * id and e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSIncomingConferenceGroupCallMessage : WSBaseMessage() {
    @SerializedName("gid")
    var groupId: Long = -111

    @SerializedName("video")
    var videoStatus = -111

    /**
     * Starts as an empty string, not null.
     */
    @SerializedName("cid")
    var callID: String? = ""

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
