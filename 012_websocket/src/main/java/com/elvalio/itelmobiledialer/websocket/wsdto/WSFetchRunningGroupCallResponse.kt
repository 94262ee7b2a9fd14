/*
 * Gson-parsed response whose body is a list of WSGroupID entries, empty when the body key is
 * absent.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSGroupID

class WSFetchRunningGroupCallResponse : WSBaseResponse() {
    @SerializedName("body")
    var body: ArrayList<WSGroupID> = ArrayList()
}
