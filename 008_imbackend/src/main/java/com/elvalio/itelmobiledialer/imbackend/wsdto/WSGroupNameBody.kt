/*
 * Body carrying a group name under gn; null until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupNameBody {
    @SerializedName("gn")
    var groupName: String? = null
}
