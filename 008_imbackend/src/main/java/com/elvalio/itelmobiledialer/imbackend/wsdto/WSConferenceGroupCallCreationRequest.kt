/*
 * Request code 200 that creates a conference call. It can be seeded from a single call's ID and
 * from tag, with the members listed in body.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMember

class WSConferenceGroupCallCreationRequest : WSBaseRequest(200) {
    @SerializedName("gid")
    var groupId: Long? = -111L

    @SerializedName("video")
    var videoStatus: Int? = -111

    @SerializedName("cid")
    var singleCallId: String? = null

    @SerializedName("ftag")
    var singleCallFromTag: String? = null

    /**
     * Starts empty and non-null, so callers can append WSMember entries directly.
     */
    @SerializedName("body")
    var body: ArrayList<WSMember> = ArrayList()

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
