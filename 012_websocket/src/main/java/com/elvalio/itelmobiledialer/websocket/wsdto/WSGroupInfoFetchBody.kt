/*
 * Body of group info replies. It holds the group name and type, member and admin ids as plain
 * strings, a seed, a public and a private key, an image, a creator and an e2e flag.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupInfoFetchBody {

    @SerializedName("gn")
    var groupName: String? = null

    /**
     * Stays 0 when gt is absent from the JSON, and e2e does the same.
     */
    @SerializedName("gt")
    var groupType: Int = 0

    @SerializedName("mem")
    var groupMembers: List<String>? = null

    @SerializedName("ad")
    var groupAdmins: List<String>? = null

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

    @SerializedName("e2e")
    var e2e: Int = 0

    /**
     * Prints every field on its own line, including the seed and key strings.
     */
    override fun toString(): String {
        return "WSGroupInfoFetchBody(groupName=$groupName,\ngroupType=$groupType,\ngroupMembers=$groupMembers,\ngroupAdmins=$groupAdmins,\nseed=$seed,\npublicKey=$publicKey,\nprivateKey=$privateKey,\ngroupImage=$groupImage,\ncreator=$creator,\ne2e=$e2e)"
    }
}
