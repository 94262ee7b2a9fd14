/*
 * Base for responses the app itself sends back. Each one is stamped with the given return type and
 * with the current user's name and imei, both read from WebSocketManager when the object is
 * constructed.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager

open class WsBaseAppSideResponse(givenReturnType: Int) : WSBaseResponse() {

    @SerializedName("uid")
    private var userId: String? = null

    @SerializedName("imei")
    private var imei: String? = null

    init {
        returnType = givenReturnType
        val currentUserConfig = WebSocketManager.getCurrentUserConfiguration()
        // With no current configuration, uid and imei stay null, so they are only filled if the
        // user configuration exists before construction.
        if (currentUserConfig != null) {
            userId = currentUserConfig.username
            imei = currentUserConfig.imei
        }
    }
}
