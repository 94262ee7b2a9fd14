/*
 * Holder for one session id, which stays -111 when "ssnid" is missing; it is the element type of
 * SessionUpdatedMessage.sessions.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class SessionHolder {
    @SerializedName("ssnid")
    var sessionId: Long = -111
}
