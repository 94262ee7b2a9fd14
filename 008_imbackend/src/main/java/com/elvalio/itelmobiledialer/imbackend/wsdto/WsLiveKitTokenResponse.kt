/*
 * Response holding a LiveKit token and room name, an e2e flag and a call id.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsLiveKitTokenResponse : WSBaseResponse() {
    @SerializedName("lkToken")
    var lkToken: String? = null
    @SerializedName("lkRoomName")
    var lkRoomName: String? = null
    /**
     * Integer flag rather than Boolean; it stays 0 unless the response sets it.
     */
    @SerializedName("e2e")
    var isE2e: Int? = 0
    @SerializedName("cid")
    var callId: String? = null
}
