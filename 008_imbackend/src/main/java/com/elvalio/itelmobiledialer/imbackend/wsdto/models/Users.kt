/*
 * Gson model for one user entry in SubUnsubUsers: number, name, from, status under sts, picture
 * under pp and a hash under phash. Every field is nullable and stays null when absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class Users {
    @SerializedName("no")
    var number: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("sts")
    var status: Int? = null

    @SerializedName("pp")
    var profilePic: String? = null

    @SerializedName("phash")
    var pHash: String? = null
}
