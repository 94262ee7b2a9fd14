/*
 * Extends WSMessageBody with a nullable list of MessageRestoreData read from key messages.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class SyncAndRestoreData : WSMessageBody() {


    @SerializedName("messages")
    var messages: ArrayList<MessageRestoreData>? = null

    /**
     * Sets the inherited type to 5007 each time an instance is built.
     */
    init {
        type = 5007
    }
}
