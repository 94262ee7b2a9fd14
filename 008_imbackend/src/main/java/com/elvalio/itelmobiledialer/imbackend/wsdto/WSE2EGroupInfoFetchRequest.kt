/*
 * Requests a group's details by id, passing 65 to WSBaseRequest; groupId is -111 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupInfoFetchRequest: WSBaseRequest(65) {

    @SerializedName("gid")
    var groupId: Long = -111
}
