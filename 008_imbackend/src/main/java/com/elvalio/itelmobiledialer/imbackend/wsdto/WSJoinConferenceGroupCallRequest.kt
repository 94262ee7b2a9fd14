/*
 * Request built on WSBaseRequest with argument 203, carrying a group id and video status that both
 * default to -111, and an end-to-end flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSJoinConferenceGroupCallRequest : WSBaseRequest(203)
{
    @SerializedName("gid")
    var groupId: Long?= -111

    @SerializedName("video")
    var videoStatus: Int ?= -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
