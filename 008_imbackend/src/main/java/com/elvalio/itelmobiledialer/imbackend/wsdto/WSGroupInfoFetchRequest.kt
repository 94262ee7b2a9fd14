/*
 * Request passing 10 to WSBaseRequest with a group id defaulting to -111.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupInfoFetchRequest : WSBaseRequest(10) {
    @SerializedName("gid")
    var groupId: Long = -111
}
