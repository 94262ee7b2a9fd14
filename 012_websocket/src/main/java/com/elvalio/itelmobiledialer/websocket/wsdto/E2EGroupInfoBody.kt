/*
 * Gson-mapped E2E group details: name, creator, an admin list that may be null, and a member list
 * that is never null.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class E2EGroupInfoBody {
    @SerializedName("gn")
    var groupName = ""

    @SerializedName("ctor")
    var groupCreator = ""

    @SerializedName("ad")
    var adminList: List<String>? = null

    @SerializedName("mem")
    var members = ArrayList<String>()

    /**
     * Ends with a newline before the closing parenthesis.
     */
    override fun toString(): String {
        return "E2EGroupInfoBody(" +
                "groupName='$groupName', " +
                "groupCreator='$groupCreator', " +
                "adminList=$adminList, " +
                "members=$members\n)"
    }
}
