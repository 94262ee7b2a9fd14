/*
 * Response that adds a device list, read from the "dList" key, to the base status fields; the list
 * starts empty rather than null.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.DeviceInfo

class DeviceDeletionResponse: WSBaseResponse() {

    @SerializedName("dList")
    var deviceList = ArrayList<DeviceInfo>()
}
