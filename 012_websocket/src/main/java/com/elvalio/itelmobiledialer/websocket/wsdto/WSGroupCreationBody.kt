/*
 * Gson-mapped body for a group with a name, a type, admins, an image, members, a creator and the
 * integer flags e2e and sph.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationBody(
) {
    /**
     * Null fields are left out by Gson's default, while the -111 and empty-string defaults are
     * sent as they are.
     */
    @SerializedName("gn")
    var groupName: String? = null

    @SerializedName("gt")
    var groupType: Int? = -111

    @SerializedName("ad")
    var admins: MutableList<String>? = null

    @SerializedName("gi")
    var groupImage:String?= ""

    @SerializedName("mem")
    var members: MutableList<String>? = null

    @SerializedName("ctor")
    var groupCreator: String? = null

    @SerializedName("e2e")
    var e2e:Int?=-111

    @SerializedName("sph")
    var showPrevHistory:Int?=-111
}
