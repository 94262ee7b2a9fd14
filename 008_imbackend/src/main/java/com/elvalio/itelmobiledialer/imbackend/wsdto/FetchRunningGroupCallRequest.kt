/*
 * Request of type 202 whose only field of its own is the e2e flag, which defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class FetchRunningGroupCallRequest : WSBaseRequest(202) {

    @SerializedName("e2e")
    var isE2e: Int? = 0
}
