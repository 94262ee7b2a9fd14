/*
 * Gson call-termination message carrying group ID, duration body, e2e flag, group call ID and
 * start time.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSCallTerminationMessage {
    @SerializedName("gid")
    var groupId = -111L

    @SerializedName("body")
    var body: WSCallTerminationBody? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null

    /**
     * Taken from the unadjusted local clock when the object is built.
     */
    @SerializedName("sTime")
    var callStartTime: Long? = System.currentTimeMillis()
}
