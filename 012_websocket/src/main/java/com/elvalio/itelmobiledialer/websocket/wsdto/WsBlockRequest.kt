/*
 * Request that passes 4 to WSBaseRequest and carries the members to block.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockRequest : WSBaseRequest(4) {

    @SerializedName("body")
    var body: WsBlockedMembersBody = WsBlockedMembersBody()

}
