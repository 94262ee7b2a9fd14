/*
 * Merge response on WSBaseResponse returning a call id and an end-to-end flag that defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMergeResponse : WSBaseResponse()
{
    @SerializedName("cid")
    var callId: String? = null

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
