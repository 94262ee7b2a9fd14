/*
 * Gson-mapped user entry, read as an element of SubUnsubUsers.users. Every field is nullable and
 * stays null when its short JSON key is missing.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class Users {
    @SerializedName(value = "pp")
    var profilePic: String? = null

    @SerializedName(value = "no")
    var number: String? = null

    @SerializedName(value = "sts")
    var status: Int? = null

    @SerializedName(value = "phash")
    var pHash: String? = null

    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "from")
    var from: String? = null
}
