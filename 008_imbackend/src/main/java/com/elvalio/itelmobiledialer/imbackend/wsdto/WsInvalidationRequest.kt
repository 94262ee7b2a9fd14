/*
 * Request that passes code 63 and names a device id under "dvID", which is -1 by default.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsInvalidationRequest() : WSBaseRequest(63) {
    @SerializedName("dvID")
    var discardedDevice : Long = -1
}
