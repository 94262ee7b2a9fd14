/*
 * Request passing 204 to WSBaseRequest with only a group id, starting at -111.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSLeaveConferenceGroupCallRequest : WSBaseRequest(204) {

    @SerializedName("gid")
    var groupId: Long?= -111L

}
