/*
 * Wraps a single member string under the JSON key "mem".
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSMember {

    @SerializedName("mem") var member: String? = null
}
