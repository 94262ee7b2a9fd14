/*
 * Gson holder for one number string under the JSON key no.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSNumbers {
    @SerializedName("no")
    var number: String? = null
}
