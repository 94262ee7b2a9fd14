/*
 * Gson-mapped group details: name, numeric type, member and admin id lists, image and creator,
 * each under a short JSON key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoFetchBody {

    @SerializedName("gn")
    var groupName: String? = null

    /**
     * Stays 0 when the incoming JSON has no gt key.
     */
    @SerializedName("gt")
    var groupType: Int = 0

    @SerializedName("mem")
    var groupMembers: List<String>? = null

    @SerializedName("ad")
    var groupAdmins: List<String>? = null

    @SerializedName("gi")
    var groupImage: String? = null

    @SerializedName("ctor")
    var creator: String? = null
}
