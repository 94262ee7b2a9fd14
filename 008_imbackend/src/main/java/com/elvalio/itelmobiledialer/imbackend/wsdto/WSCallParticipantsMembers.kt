/*
 * Gson entry for one call participant: member identifier and a nullable on-hold value.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSCallParticipantsMembers {
    @SerializedName("mem")
    var member: String? = null

    @SerializedName("onHold")
    var onHold: Int? = null
}
