/*
 * Base for every outgoing request: it stores the request type that the subclass passes in, and
 * copies the current user's name and imei from WebSocketManager. The copy is made in init and
 * again on each updateRequestMessage call. A request built while no user configuration exists
 * keeps a null uid and imei until it is refreshed.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.WebSocketUserConfiguration
import java.io.Serializable

open class WSBaseRequest(requestType: Int) : Serializable {

    @SerializedName("type")
    private var type: Int

    @SerializedName("uid")
    private var userId: String? = null

    @SerializedName("imei")
    private var imei: String? = null

    init {
        this.type = requestType
        val userConfiguration: WebSocketUserConfiguration? = WebSocketManager.getCurrentUserConfiguration()
        if (userConfiguration != null) {
            this.userId = userConfiguration.username
            this.imei = userConfiguration.imei
        }
    }

    /**
     * Subclasses with time-sensitive fields override this and call super first, as
     * WSBroadCastHistoryFetchRequest does.
     */
    open fun updateRequestMessage() {
        val userConfiguration: WebSocketUserConfiguration? = WebSocketManager.getCurrentUserConfiguration()
        if (userConfiguration != null) {
            this.userId = userConfiguration.username
            this.imei = userConfiguration.imei
        }
    }

    open fun getCurrentType(): Int {
        return type
    }

    /**
     * A later updateRequestMessage call replaces this value whenever a user configuration is
     * present.
     */
    open fun updateUserId(username: String) {
        this.userId = username
    }
}
