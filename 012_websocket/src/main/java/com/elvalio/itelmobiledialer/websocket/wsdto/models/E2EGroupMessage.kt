/*
 * Open group message model keyed by gid and msg; messageId and editCount have no @SerializedName,
 * so Gson uses their field names.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

open class E2EGroupMessage {
    @SerializedName(value = "gid")
    var receiver = ""

    @SerializedName(value = "msg")
    var msg = ""

    var messageId: String= ""

    var editCount: Int = 0
}
