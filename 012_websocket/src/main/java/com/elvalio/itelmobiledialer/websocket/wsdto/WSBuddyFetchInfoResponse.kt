/*
 * Buddy info reply: the number under "buddy" and a caller ID list under "clrid", which stays empty
 * if omitted.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSBuddyFetchInfoResponse:WSBaseResponse(){
    @SerializedName("buddy")
    var buddyNumber:String?=null
    @SerializedName("clrid")
    val callerID = ArrayList<String>()
}
