/*
 * Body carrying a group image string under gi; null until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupImageBody {
    @SerializedName("gi")
    var groupImage: String? = null
}
