/*
 * Request with type code 50 that sends the value of buddyNumber as "buddy".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSBuddyInfoFetchRequest():WSBaseRequest(50) {

    @SerializedName("buddy")
    var buddyNumber:String?=null
}
