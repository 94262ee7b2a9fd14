/*
 * Gson model for a notification about a conference group call, read from the JSON keys sub, uid,
 * gid and e2e.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSNotificationFromConferenceGroupCall : WSBaseMessage() {

    @SerializedName("sub")
    var notificationType: Int? = -111

    @SerializedName("uid")
    var fromUser: String? = null

    @SerializedName("gid")
    var groupId: Long? = -111

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
