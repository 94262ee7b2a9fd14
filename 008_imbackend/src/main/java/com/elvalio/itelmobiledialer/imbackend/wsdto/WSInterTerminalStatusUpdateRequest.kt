/*
 * Plain Gson holder that extends no base request, with nullable presence note, availability and
 * profile-updated fields mapped to short JSON keys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterTerminalStatusUpdateRequest
{
    @SerializedName("nt")
    var presenceNote: String? = null

    @SerializedName("avs")
    var availability: String? = null

    @SerializedName("pup")
    var profileUpdated: Int? = null
}
