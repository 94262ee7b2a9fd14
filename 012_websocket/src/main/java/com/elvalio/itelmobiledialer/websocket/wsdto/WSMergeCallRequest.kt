/*
 * Merge request passing 210 to WSBaseRequest with a from tag, a call id and a WSMergeCall list.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMergeCallRequest : WSBaseRequest(210) {

    @SerializedName("ftag")
    var fromtag: String?= null

    @SerializedName("cid")
    var callID: String?= null

    @SerializedName("calls")
    var calls: ArrayList<WSMergeCall> = arrayListOf()
}
