/*
 * Gson model pairing a message id from msgId with a ConcurrentMessageBody from concLoc. Both stay
 * null when their keys are absent, and toString prints both.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

import com.google.gson.annotations.SerializedName

open class InterUserCommunicationBody {
    @SerializedName("concLoc")
    var data: ConcurrentMessageBody? = null

    @SerializedName("msgId")
    var messageId: String? = null

    override fun toString(): String {
        return "InterUserCommunicationBody(data=$data, messageId=$messageId)"
    }
}
