/*
 * Gson response holding WSGroupID entries under body plus an integer e2e flag.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSGroupID

class WSFetchRunningGroupCallResponse:WSBaseResponse(){
    @SerializedName("body")
    var body = ArrayList<WSGroupID>()

    //defines whether e2e calls are running
    @SerializedName("e2e")
    var isE2e : Int? = 0
}
