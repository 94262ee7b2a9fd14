/*
 * Request built on WSBaseRequest with argument 204, carrying a group id that defaults to -111 and
 * an end-to-end flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSLeaveConferenceGroupCallRequest : WSBaseRequest(204)
{
    @SerializedName("gid")
    var groupId: Long?= -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
