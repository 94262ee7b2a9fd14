/*
 * Group creation payload for Gson; groupType, e2e and showPrevHistory start at -111 and the lists
 * at null, so callers must set them or the server receives those defaults.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationBody {
    @SerializedName("gn")
    var groupName: String? = null

    @SerializedName("gt")
    var groupType: Int? = -111

    @SerializedName("ad")
    var admins: List<String>? = null

    /**
     * Starts as an empty string rather than null, unlike the other optional fields.
     */
    @SerializedName("gi")
    var groupImage: String? = ""

    @SerializedName("mem")
    var members: List<String>? = null

    @SerializedName("ctor")
    var groupCreator: String? = null

    //Is this a E2E encrypted group
    @SerializedName("e2e")
    var e2e: Int? = -111

    @SerializedName("sph")
    var showPrevHistory: Int? = -111
}
