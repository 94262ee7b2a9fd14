/*
 * Request passing 211 to WSBaseRequest with a group id, defaulting to -111, and an e2e flag,
 * defaulting to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCallStayAliveRequest:WSBaseRequest(211){

    @SerializedName("gid")
    var groupId :Long = -111

    @SerializedName("e2e")
    var isE2e : Int? = 0
}
