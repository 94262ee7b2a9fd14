/*
 * Response with client and server timestamps; each one falls back to the device clock at
 * construction time when its key is absent from the JSON.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class TimeAdjustmentResponse : WSBaseResponse() {
    @SerializedName("ts")
    var timestamp: Long = System.currentTimeMillis()

    @SerializedName("svts")
    var serverTimestamp: Long = System.currentTimeMillis()
}
