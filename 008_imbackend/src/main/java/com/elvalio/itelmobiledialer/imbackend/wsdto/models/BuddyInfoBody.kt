/*
 * Gson-mapped user info record: caller id, status, picture hash and path, user id, availability,
 * last registration time and note.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class BuddyInfoBody {
    @SerializedName("clrid")
    var callerId: String? = null
    @SerializedName("sts")
    var status: Int = 0
    @SerializedName("phash")
    var pHash: String? = null
    @SerializedName("pp")
    var profilePic: String? = null
    @SerializedName("uid")
    var userId: String? = null
    @SerializedName("avs")
    var availability: String? = null
    @SerializedName("lstregtime")
    var lastRegisteredTime: Long? = -1
    @SerializedName("nt")
    var note: String? = null
}
