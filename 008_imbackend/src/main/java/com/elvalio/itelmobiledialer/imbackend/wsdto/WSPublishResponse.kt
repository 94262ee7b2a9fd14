/*
 * Publish reply whose expiry timer is filled only by Gson, because callers cannot set it.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSPublishResponse : WSBaseResponse() {

    @SerializedName("ex")
    var expireTimer: Int = 0
        private set
}
