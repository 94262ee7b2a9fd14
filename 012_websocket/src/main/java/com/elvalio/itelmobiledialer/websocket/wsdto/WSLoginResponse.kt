/*
 * Login response adding user id, nonce, description, availability and note strings, all null until
 * Gson fills them.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSLoginResponse : WSBaseResponse() {

    @SerializedName("uid")
    var userId: String?= null

    @SerializedName("nonce")
    var nonce: String?= null

    @SerializedName("desc")
    var description: String?= null

    @SerializedName("av")
    var availability: String?= null

    @SerializedName("nt")
    var note: String?= null

    /**
     * Puts the base class text first and each field after userId on its own line.
     */
    override fun toString(): String {
        return "WSLoginResponse(super=${super.toString()},userId=$userId,\nnonce=$nonce,\ndescription=$description,\navailability=$availability,\nnote=$note)"
    }
}
