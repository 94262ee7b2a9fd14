/*
 * Gson model for one group: its id comes from key gid and its name from gn, and the name stays
 * "Unknown Group" when gn is absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class GroupInfo {
    @Expose
    @SerializedName("gn")
    var name: String = "Unknown Group"

    @Expose
    @SerializedName("gid")
    var groupID: String = ""
}
