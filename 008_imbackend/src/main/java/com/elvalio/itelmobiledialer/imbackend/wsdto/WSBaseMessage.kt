/*
 * Serializable base for incoming messages that holds the "type" code, which stays -111 until it is
 * set.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class WSBaseMessage : Serializable {
    @SerializedName("type")
    var messageType: Int = -111
}
