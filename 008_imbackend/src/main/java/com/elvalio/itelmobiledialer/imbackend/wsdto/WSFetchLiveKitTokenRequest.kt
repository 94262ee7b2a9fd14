/*
 * Request that passes 217 to WSBaseRequest, with an optional call id under cid.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSFetchLiveKitTokenRequest : WSBaseRequest(217){
    @SerializedName("cid")
    var callID : String? = null
}
