/*
 * Holds one session id under ssnid, starting at -111.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class SessionHolder {
    @SerializedName("ssnid")
    var sessionId = -111L
}
