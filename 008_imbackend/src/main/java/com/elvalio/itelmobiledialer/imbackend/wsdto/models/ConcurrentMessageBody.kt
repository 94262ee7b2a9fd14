/*
 * Open, Gson-mapped body with a latitude and longitude, start and end times, a timeout, a comment
 * and two live-location flags.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

open class ConcurrentMessageBody {
    @SerializedName("lat")
    var latitude: Double? = null

    @SerializedName("lng")
    var longitude: Double? = null

    @SerializedName("start_time")
    var startTime: Long? = null

    @SerializedName("end_time")
    var endTime: Long? = null

    @SerializedName("time_out")
    var timeOut: Long? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("live")
    var liveLocationRunning: Boolean = false

    @SerializedName("live_location")
    var liveLocation = false
}
