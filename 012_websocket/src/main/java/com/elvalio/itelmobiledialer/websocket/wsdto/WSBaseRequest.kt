/*
 * Base of outgoing requests: Gson writes the subclass's type code as "type" and the current user's
 * name and imei as "uid" and "imei".
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.websocket.WebSocketManager
import java.io.Serializable

open class WSBaseRequest(type: Int) : Serializable {
    @SerializedName("type")
    private var type = type
    @SerializedName("uid")
    private var userId: String? = null
    @SerializedName("imei")
    private var imei: String? = null

    /**
     * Copies identity from WebSocketManager's current configuration at construction; with no
     * configuration, both fields stay null.
     */
    init {
        val userConfiguration = WebSocketManager.getCurrentUserConfiguration()
        if (userConfiguration != null) {
            userId = userConfiguration.username
            imei = userConfiguration.imei
        }
    }

    /**
     * Re-reads the configuration so a reused request carries the current user; if the
     * configuration is null, the old values are kept. WSDeleteMyAccountRequest's override calls
     * this first.
     */
    open fun updateRequestMessage() {
        val userConfiguration = WebSocketManager.getCurrentUserConfiguration()
        if (userConfiguration != null) {
            userId = userConfiguration.username
            imei = userConfiguration.imei
        }
    }
}
