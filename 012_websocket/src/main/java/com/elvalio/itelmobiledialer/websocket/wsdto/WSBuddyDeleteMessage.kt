/*
 * WSBaseMessage subtype that names the deleted user, read from the "uid" field.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSBuddyDeleteMessage:WSBaseMessage() {
    @SerializedName("uid")
    var deletedUser:String ?=null
}
