/*
 * Carries an end-to-end message payload for one recipient device; msgData is a plain string here,
 * unlike the nested body in WSSingleMessageData.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

class WSE2EMessageData {

    @SerializedName("msgData") var msgData: String = ""
    @SerializedName("to") var toUser: String = ""
    @SerializedName("dvID") var deviceId: Int = -111
    @SerializedName("isSenderKey") var isSenderKey :Int?=null

    @SerializedName("multicast") var multicast: Int? = null

}
