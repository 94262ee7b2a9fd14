/*
 * Type-21 request that records the local clock, in epoch milliseconds, when the object is
 * constructed.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Time adjustment request type 21
 */
class WsTimeAdjustmentRequest: WSBaseRequest(21) {
    @SerializedName("ts")
    var timestamp = System.currentTimeMillis()
}
