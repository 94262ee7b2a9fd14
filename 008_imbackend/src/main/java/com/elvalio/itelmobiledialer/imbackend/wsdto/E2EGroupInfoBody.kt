/*
 * Gson-mapped body describing a group: its name, image, creator, admin list, member ids and
 * creation time, each under a short JSON key.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class E2EGroupInfoBody {

    @SerializedName("gn")
    var groupName: String = ""

    @SerializedName("gi")
    var groupImage: String? = null

    @SerializedName("ctor")
    var groupCreator: String? = ""

    @SerializedName("ad")
    var adminList: List<String>? = null

    @SerializedName("mem")
    var members: ArrayList<String> = arrayListOf()

    @SerializedName("ctime")
    var creationTime: Long? = 0

    /**
     * The text leaves out groupImage and creationTime, and puts a line break before the closing
     * parenthesis.
     */
    override fun toString(): String {
        return "E2EGroupInfoBody(groupName='$groupName', groupCreator='$groupCreator', adminList=$adminList, members=$members\n" +
                ")"
    }
}
