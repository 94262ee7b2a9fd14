/*
 * Open request of type 5 whose body is a fresh WSBlockUnblockBody, created along with the object.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

open class WSUnblockContact : WSBaseRequest(5) {

    @SerializedName("body")
    var body = WSBlockUnblockBody()
}
