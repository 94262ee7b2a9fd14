package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESenderKeyDistributionMessageForSignup : WSBaseMessage(){
    /**
     * gid is a Long here, but a String or Int elsewhere.
     */
    @SerializedName("gid")
    var groupId: Long = -111L

    @SerializedName("from")
    var from: String = ""
}
