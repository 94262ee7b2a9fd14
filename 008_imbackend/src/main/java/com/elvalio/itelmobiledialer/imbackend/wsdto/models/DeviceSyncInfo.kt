/*
 * Gson model pairing a device IMEI with an integer device id, which stays -1 unless set or read
 * from JSON.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DeviceSyncInfo {

    @Expose
    @SerializedName("imei")
    var imei: String? = null

    @Expose
    @SerializedName("dvID")
    var dvID: Int = -1
}
