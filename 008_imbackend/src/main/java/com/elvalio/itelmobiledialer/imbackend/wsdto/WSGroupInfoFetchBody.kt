/*
 * Group details parsed by Gson from short keys, holding plain group fields alongside E2E seed and
 * key-pair strings; toString prints most fields one per line for logging.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupInfoFetchBody {
    @SerializedName("gn")
    var groupName: String? = ""

    @SerializedName("gt")
    var groupType = 0

    /**
     * Lists default to empty, but Gson reflection can still store null here if the JSON sends an
     * explicit null, despite the non-null Kotlin type.
     */
    @SerializedName("mem")
    var groupMembers: List<String> = ArrayList()

    @SerializedName("clist")
    var changelist: List<String> = ArrayList()

    @SerializedName("ad")
    var groupAdmins: List<String>? = null

    /*-----For E2E Group ------------------*/
    @SerializedName("s")
    var seed: String? = null

    @SerializedName("pubK")
    var publicKey: String? = null

    @SerializedName("privK")
    var privateKey: String? = null

    @SerializedName("gi")
    var groupImage: String? = null

    @SerializedName("ctor")
    var creator: String? = null

    /**
     * Nullable Long that stays 0 when ctime is absent.
     */
    @SerializedName("ctime")
    var creationTime: Long? = 0L

    //whether it is an E2E group
    @SerializedName("e2e")
    var e2e = 0

    /**
     * Leaves out changelist and creationTime, and prints privateKey as it is.
     */
    override fun toString(): String {
        return  "WSGroupInfoFetchBody(" +
                "groupName=$groupName,\n" +
                "groupType=$groupType,\n" +
                "groupMembers=$groupMembers,\n" +
                "groupAdmins=$groupAdmins,\n" +
                "seed=$seed,\n" +
                "publicKey=$publicKey,\n" +
                "privateKey=$privateKey,\n" +
                "groupImage=$groupImage,\n" +
                "creator=$creator,\n" +
                "e2e=$e2e" +
                ")"
    }


}
