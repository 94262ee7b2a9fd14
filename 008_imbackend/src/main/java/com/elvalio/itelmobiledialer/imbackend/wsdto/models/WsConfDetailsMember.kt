/*
 * Holds one conference member's number with mic, video and status values, each 0 when its JSON key
 * is absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WsConfDetailsMember {

    @SerializedName("no") var number: String? = null
    @SerializedName("mic") var micStatus: Int? = 0
    @SerializedName("video") var videoStatus: Int? = 0
    @SerializedName("sts") var status: Int? = 0

}
