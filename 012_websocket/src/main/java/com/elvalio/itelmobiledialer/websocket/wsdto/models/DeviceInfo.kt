/*
 * Gson-mapped record pairing an identity key string with a device number and description; deviceId
 * stays -111 when absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

class DeviceInfo {
    @SerializedName("idk")
    var identityKey = ""

    @SerializedName("dvID")
    var deviceId = -111

    @SerializedName("dDesc")
    var deviceDesc = ""
}
