/*
 * Holds one group call member as Gson maps it; video stays -111 when absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSConfGroupCallMember {

    @SerializedName("mem") var member: String? = null

    @SerializedName("video") var videoStatus: Int? = -111

}
