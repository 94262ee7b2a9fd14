/*
 * Wraps the group list read from JSON key gList; the list starts empty, so it is not null when the
 * key is missing.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class GroupsContainer {

    @Expose
    @SerializedName("gList")
    var groups : ArrayList<GroupInfo> = arrayListOf()

}
