/*
 * Gson model of a number change message that maps the keys oldpin and nuid to the old and new
 * numbers.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSNumberChangeMessage : WSBaseMessage() {
    @SerializedName("oldpin")
    var oldNumber: String? = null

    @SerializedName("nuid")
    var newNumber: String? = null
}
