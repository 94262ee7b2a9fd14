/*
 * Gson-mapped holder for group details; every field is nullable except groupType, which defaults
 * to 0.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoFetchBody {
    @SerializedName("gn")
    var groupName: String? = null

    @SerializedName("gt")
    var groupType: Int = 0

    /**
     * The member and admin lists stay null, not empty, when their keys are absent from the JSON.
     */
    @SerializedName("mem")
    var groupMembers: List<String>? = null

    @SerializedName("ad")
    var groupAdmins: List<String>? = null

    @SerializedName("gi")
    var groupImage: String? = null

    @SerializedName("ctor")
    var creator: String? = null
}
