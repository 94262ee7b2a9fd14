/*
 * Request code 66 fetching E2E messages for a device ID, -111 until set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EFetchMessage : WSBaseRequest(66) {
    @SerializedName("dvID")
    var deviceId = -111L
}
