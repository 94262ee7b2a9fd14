/*
 * Request passing 60 to WSBaseRequest with a group id and member list; every field stays null, so
 * it is omitted, until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2ESenderKeyDistributionRequest : WSBaseRequest(60){
    @SerializedName("gid")
    var groupName: String? = null

    @SerializedName("mem")
    var members: List<String>? = null


    @SerializedName("RequestID")
    var RequestID:String?=null

}
