/*
 * Response subtype whose desc field starts as Constants.deviceDes, read when the object is
 * constructed.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.data.Constants

class WSE2ELoginResponse: WSBaseResponse() {
    @SerializedName("desc")
    var des: String? = Constants.deviceDes
}
