/*
 * Update body with a group name and WSNumbers admin and member lists, all non-null by default.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupMessageUpdateBody {
    @SerializedName("gn")
    var groupName = ""

    @SerializedName("ad")
    var adminsList = ArrayList<WSNumbers>()

    @SerializedName("mem")
    var memberList = ArrayList<WSNumbers>()
}
