/*
 * Response adding a Gson-mapped ts timestamp that starts at 0.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class HistoryFetchResponse : WSBaseResponse() {
    @SerializedName("ts")
    var timeStamp: Long = 0
}
