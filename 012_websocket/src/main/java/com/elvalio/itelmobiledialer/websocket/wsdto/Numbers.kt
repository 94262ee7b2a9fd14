/*
 * Open holder of one number string under key no, empty by default.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class Numbers {
    @SerializedName("no")
    var number = ""
}
