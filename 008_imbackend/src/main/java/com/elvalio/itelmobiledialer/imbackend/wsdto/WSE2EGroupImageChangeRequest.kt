/*
 * Group update request whose sub is fixed to groupImageChange and whose body carries the new
 * image.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSE2EGroupImageChangeRequest: WSE2EGroupUpdateRequest("groupImageChange"){

    @SerializedName("body")
    var body: WSGroupImageBody = WSGroupImageBody()
}
