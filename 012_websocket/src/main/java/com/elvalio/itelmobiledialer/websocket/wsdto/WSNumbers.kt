/*
 * Gson holder for one nullable string read from the JSON key "no".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSNumbers {

    @SerializedName("no")
    var number: String? = null
}
