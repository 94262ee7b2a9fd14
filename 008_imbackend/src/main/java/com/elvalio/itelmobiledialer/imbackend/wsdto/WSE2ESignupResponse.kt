/*
 * Gson response with a user id and device list; both start non-empty-null, so a missing key leaves
 * an empty value.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.DeviceInfo

class WSE2ESignupResponse : WSBaseResponse() {
    @SerializedName("uid")
    var username = ""

    @SerializedName("dList")
    var deviceList: ArrayList<DeviceInfo> = ArrayList()
}
