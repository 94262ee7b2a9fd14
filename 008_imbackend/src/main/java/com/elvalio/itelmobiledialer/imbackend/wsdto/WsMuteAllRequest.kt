/*
 * Mute-all request that passes code 216 and carries a mute status under "tt", a group id, an e2e
 * flag and a user.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsMuteAllRequest() : WSBaseRequest(216) {

    @SerializedName("tt")
    var muteStatus: Int = 0
    /**
     * -111 goes out as is unless a caller assigns the group.
     */
    @SerializedName("gid")
    var groupId: Long = -111
    @SerializedName("e2e")
    var isE2e:Int?=0
    @SerializedName("user")
    var user: String? = null
}
