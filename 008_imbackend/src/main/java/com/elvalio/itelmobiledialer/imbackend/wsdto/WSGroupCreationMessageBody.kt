/*
 * Member and admin lists as WSNumbers entries under mem and ad; both null until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationMessageBody {
    @SerializedName("mem")
    var groupMembers: List<WSNumbers>? = null

    @SerializedName("ad")
    var groupAdmins: List<WSNumbers>? = null
}
