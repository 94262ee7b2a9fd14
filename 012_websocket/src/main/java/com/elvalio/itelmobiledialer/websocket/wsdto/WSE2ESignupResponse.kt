/*
 * Gson-parsed response with a user id, a description and a DeviceInfo list that stays empty when
 * dList is absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.DeviceInfo

class WSE2ESignupResponse : WSBaseResponse() {

    @SerializedName("uid")
    var username: String = ""

    @SerializedName("desc")
    var description: String = ""

    @SerializedName("dList")
    var deviceList: ArrayList<DeviceInfo> = ArrayList()
}
