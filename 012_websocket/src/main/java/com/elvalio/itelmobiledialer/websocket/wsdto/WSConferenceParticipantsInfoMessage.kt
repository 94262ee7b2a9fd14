/*
 * Participant list for call "cid", parsed from "mems". The members list has no annotation, so Gson
 * maps it by its field name and it starts empty.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSConferenceParticipantsInfoMessage:WSBaseMessage() {

    @SerializedName("cid")
    var callId:String? = null
    @SerializedName("mems")
    var membersObjectList:List<WSCallParticipantsMembers>? = null
    var members = ArrayList<String>()
}
