/*
 * Gson-mapped holder for one message, where receiver and msg travel under the JSON keys "to" and
 * "msg".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto.models

import com.google.gson.annotations.SerializedName

open class E2ESingleMessage{
    @SerializedName("to")
    var receiver: String = ""

    @SerializedName("msg")
    var msg: String = ""

    /**
     * Without SerializedName, Gson uses the property names messageId and editCount as the JSON
     * keys.
     */
    var messageId: String = ""
    var editCount: Int = 0
}
