/*
 * Conference participant message carrying call ID, per-member objects and an e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSConferenceParticipantsInfoMessage : WSBaseMessage() {
    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("mems")
    var membersObjectList: List<WSCallParticipantsMembers>? = null

    var members: ArrayList<String> = ArrayList()

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
