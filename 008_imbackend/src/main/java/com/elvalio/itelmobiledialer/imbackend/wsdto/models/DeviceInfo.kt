/*
 * A device's identity key, numeric device id (-111 until set) and description.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class DeviceInfo {

    @SerializedName("idk")
    var identityKey: String = ""

    @SerializedName("dvID")
    var deviceId: Int = -111

    @SerializedName("dDesc")
    var deviceDesc: String = ""
}
