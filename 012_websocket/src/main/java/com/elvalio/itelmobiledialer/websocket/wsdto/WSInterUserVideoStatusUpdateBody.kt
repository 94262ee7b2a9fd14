/*
 * Gson body pairing a video status, default 0, with a number, default empty.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSInterUserVideoStatusUpdateBody {

    @SerializedName("video")
    var videoStatus = 0
    @SerializedName("no")
    var number : String = ""
}
