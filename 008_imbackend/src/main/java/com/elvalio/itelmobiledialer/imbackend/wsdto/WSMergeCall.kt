/*
 * One entry of WSMergeCallRequest.calls, naming another call by user, call id and from tag, plus a
 * call leg that defaults to 0.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSMergeCall
{
    @SerializedName("muid")
    var secondUser:  String? = null
    @SerializedName("mcid")
    var secondCallID:  String? = null
    @SerializedName("mftag")
    var secondFromTag: String? = null
    @SerializedName("callLeg")
    var callLeg: Int? = 0
}
