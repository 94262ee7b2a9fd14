/*
 * Open body holding the members list of Numbers under "mem"; the list starts empty.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSBlockUnblockBody {
    @SerializedName("mem")
    var members = ArrayList<Numbers>()
}
