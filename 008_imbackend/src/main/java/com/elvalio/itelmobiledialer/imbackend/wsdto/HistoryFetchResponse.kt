/*
 * Base response plus a "ts" timestamp, which stays 0 when the key is absent.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class HistoryFetchResponse : WSBaseResponse() {
    @SerializedName("ts")
    var timeStamp: Long = 0
}
