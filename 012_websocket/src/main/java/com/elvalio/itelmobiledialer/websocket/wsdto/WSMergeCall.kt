/*
 * One entry of a merge request, holding the second call's user, call id and from tag.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSMergeCall {
    @SerializedName("muid")
    var secondUser: String?= null
    @SerializedName("mcid")
    var secondCallID: String?= null
    @SerializedName("mftag")
    var secondFromTag: String?= null
}
