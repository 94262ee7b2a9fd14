/*
 * Report details: a list of message ids, a sender and a Long timestamp.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WsReportDesc {
    @SerializedName("messages")
    var msgIds: MutableList<String>? = ArrayList<String>()

    @SerializedName("from")
    var from = ""

    /**
     * This is serialized under the JSON key "type", not "ts".
     */
    @SerializedName("type")
    var timestamp: Long = 0
}
