package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Body whose fields serialize as "av", "sts" and "nt"; both integers default to 0 and the note to
 * null.
 */
class WSPublishBody() {

    @SerializedName("av")
    var status: Int = 0

    @SerializedName("sts")
    var openStatus: Int = 0

    @SerializedName("nt")
    var note: String? = null
}
