/*
 * Gson-mapped response on WSBaseResponse with duration, group id, a member list, a room token and
 * room name, an end-to-end flag and a group call id.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSConfGroupCallMember
import java.util.ArrayList

class WSJoinConfGroupCallResponse : WSBaseResponse()
{
    @SerializedName("dur")
    var duration: Int? = -111

    @SerializedName("gid")
    var groupId: Long? = -111

    /**
     * The empty list default lets code that builds this object iterate over it without first
     * creating a list.
     */
    @SerializedName("body")
    var body: ArrayList<WSConfGroupCallMember> = ArrayList()

    @SerializedName("lkToken")
    var lkToken: String? = null

    @SerializedName("lkRoomName")
    var lkRoomName: String? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("gcid")
    var groupCallId: Long? = null
}
