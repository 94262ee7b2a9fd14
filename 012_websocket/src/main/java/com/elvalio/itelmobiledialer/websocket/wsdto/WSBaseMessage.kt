/*
 * Open Serializable base mapping type to messageType, which is -111 until set.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class WSBaseMessage : Serializable {
    @SerializedName("type")
    var messageType = -111
}
