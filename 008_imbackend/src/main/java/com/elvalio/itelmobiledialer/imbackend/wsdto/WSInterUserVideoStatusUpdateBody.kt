/*
 * Body for a video status update with video status, call-transfer flag and number, all non-null
 * and defaulting to 0, 0 and an empty string.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSInterUserVideoStatusUpdateBody
{
    @SerializedName("video")
    var videoStatus: Int = 0

    @SerializedName("isCallTrans")
    var isCallTrans: Int = 0

    @SerializedName("no")
    var number: String = ""
}
