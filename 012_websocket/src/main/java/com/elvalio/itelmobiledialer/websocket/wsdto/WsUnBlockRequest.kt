/*
 * Request that passes 5 to WSBaseRequest and carries the members to unblock.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsUnBlockRequest : WSBaseRequest(5) {

    @SerializedName("body")
    var body: WsBlockedMembersBody = WsBlockedMembersBody()

}
