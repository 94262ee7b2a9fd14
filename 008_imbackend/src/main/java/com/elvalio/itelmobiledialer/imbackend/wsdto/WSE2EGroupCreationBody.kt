/*
 * Gson body describing a new E2E group: name, type, admins, image, members, creator, e2e and
 * history flags. Its numeric fields default to -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupCreationBody {
    @SerializedName("gn")
    var groupName: String? = null

    @SerializedName("gt")
    var groupType: Int? = -111

    @SerializedName("ad")
    var admins: List<String>? = null

    /**
     * Starts as an empty string rather than null, so Gson writes it even when it is never set.
     */
    @SerializedName("gi")
    var groupImage: String? = ""

    @SerializedName("mem")
    var members: List<String>? = null

    @SerializedName("ctor")
    var groupCreator: String? = null

    @SerializedName("e2e")
    var e2e: Int? = -111

    @SerializedName("sph")
    var showPrevHistory: Int? = -111
}
