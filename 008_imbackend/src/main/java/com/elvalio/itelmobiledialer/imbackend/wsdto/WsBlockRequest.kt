/*
 * Request of type 4 whose body is a WsBlockedMembersBody made along with the object.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WsBlockRequest : WSBaseRequest(4) {
    @SerializedName("body")
    var body = WsBlockedMembersBody()
}
