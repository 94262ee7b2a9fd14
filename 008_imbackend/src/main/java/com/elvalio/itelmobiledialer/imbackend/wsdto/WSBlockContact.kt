/*
 * Open request of type 4 whose body carries the list of numbers to block.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSBlockContact: WSBaseRequest(4) {
    @SerializedName("body")
    var body = WSBlockUnblockBody()
}
