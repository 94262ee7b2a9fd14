/*
 * Wraps a list of Users read from JSON key user; the list is empty when the key is missing.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class SubUnsubUsers {
    @SerializedName("user")
    var users: ArrayList<Users> = arrayListOf()
}
