package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2ESession

class WSE2ESessionCreationResponse : WSBaseResponse() {

    @SerializedName("uid")
    var username: String = ""

    @SerializedName("to")
    var toUser: String = ""

    /**
     * Starts empty, so a reply without ssnlst yields an empty list rather than null.
     */
    @SerializedName("ssnlst")
    var sessionList: ArrayList<WSE2ESession> = ArrayList()


    /**
     * Includes each session's own toString, so logging this prints the whole session list.
     */
    override fun toString(): String {
        return "WSE2ESessionCreationResponse(username='$username', description='$description', toUser='$toUser', sessionList=$sessionList)"
    }


}
