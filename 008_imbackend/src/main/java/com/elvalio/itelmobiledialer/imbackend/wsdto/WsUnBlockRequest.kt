/*
 * Type-5 request whose body is a WsBlockedMembersBody, created non-null by default.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

/**
 * Unblock user request type 5
 */
class WsUnBlockRequest: WSBaseRequest(5) {
    @SerializedName("body")
    var body: WsBlockedMembersBody = WsBlockedMembersBody()
}
