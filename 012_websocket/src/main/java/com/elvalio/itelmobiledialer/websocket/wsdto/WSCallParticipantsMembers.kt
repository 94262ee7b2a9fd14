/*
 * One participant entry: the member under "mem" and its "onHold" value, both null unless present.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSCallParticipantsMembers() {
    @SerializedName("mem")
    var member:String? = null
    @SerializedName("onHold")
    var onHold:Int? = null
}
