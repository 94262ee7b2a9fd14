/*
 * Body listing member ids under mem; null until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupMemberBody {
    @SerializedName("mem")
    var member: List<String>? = null
}
