/*
 * Gson request for one buddy's info, built with WSBaseRequest code 50.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSBuddyInfoFetchRequest : WSBaseRequest(50) {
    @SerializedName("buddy")
    var buddyNumber: String? = null
}
