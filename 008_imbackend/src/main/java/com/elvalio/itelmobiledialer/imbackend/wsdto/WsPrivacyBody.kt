/*
 * Gson-mapped privacy body with status defaulting to 1, restriction to 0 and an empty member list
 * under "mems".
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsPrivacyBody {
    @SerializedName("ensts")
    var status: Int? = 1
    @SerializedName("rstct")
    var restriction: Int? = 0
    @SerializedName("mems")
    var members: List<String>? = ArrayList()
}
