/*
 * Body holding admin ids under the ad key; null until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupAdminBody {
    @SerializedName("ad")
    var adminList: List<String>? = null
}
