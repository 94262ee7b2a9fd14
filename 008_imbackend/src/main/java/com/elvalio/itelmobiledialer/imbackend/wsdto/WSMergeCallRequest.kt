/*
 * Merge request built on WSBaseRequest with argument 210 that names the current call by call id
 * and from tag and lists the calls to merge as WSMergeCall entries, along with end-to-end, clrid
 * and call leg fields.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class WSMergeCallRequest : WSBaseRequest(210)
{
    @SerializedName("ftag")
    var fromtag: String? = null

    @SerializedName("cid")
    var callID: String? = null

    @SerializedName("calls")
    var calls: ArrayList<WSMergeCall> = ArrayList()

    @SerializedName("e2e")
    var isE2e: Int? = 0

    @SerializedName("clrid")
    var clrid: String? = null

    @SerializedName("callLeg")
    var callLeg: Int? = 0
}
