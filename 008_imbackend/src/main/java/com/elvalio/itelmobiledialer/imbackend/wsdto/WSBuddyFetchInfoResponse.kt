/*
 * Holds a Gson-mapped reply to a buddy info fetch, adding caller IDs, the buddy number and a
 * BuddyInfoBody to WSBaseResponse fields.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.BuddyInfoBody

class WSBuddyFetchInfoResponse : WSBaseResponse() {
    @SerializedName("clrid")
    val callerIdList: List<String>? = null

    @SerializedName("buddy")
    var buddyNumber: String? = null

    @SerializedName("body")
    val body: BuddyInfoBody? = null
}
