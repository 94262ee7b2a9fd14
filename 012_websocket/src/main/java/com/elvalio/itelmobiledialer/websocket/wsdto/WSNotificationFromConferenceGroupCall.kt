/*
 * Conference group call notification extending WSBaseMessage, with an integer "sub" type, a sender
 * "uid" and a group id.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSNotificationFromConferenceGroupCall : WSBaseMessage() {
    @SerializedName("sub")
    var notificationType: Int?= -111

    @SerializedName("uid")
    var fromUser: String?= null

    @SerializedName("gid")
    var groupId: Long?= -111L
}
