/*
 * Open Gson body for a presence publish. It defaults to status 0 and availability offline, and
 * leaves note, time, purl and expiry as optional values.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSPublishBody {
    @SerializedName("sts")
    var openStatus: Int = 0

    @SerializedName("avs")
    var availablity: String = "offline"

    @SerializedName("nt")
    var note: String? = null

    @SerializedName("avstime")
    var availabilityTime: Long? = null

    @SerializedName("purl")
    var purl: String? = null

    @SerializedName("ex")
    var expireTime: Long? = null
}
