/*
 * Login response parsed onto WSBaseResponse that adds a user id, nonce, availability and its time,
 * a note, and client and server timestamps.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName

class WSLoginResponse : WSBaseResponse()
{
    @SerializedName("uid")
    var userId: String? = null
    @SerializedName("nonce")
    var nonce: String? = null
    @SerializedName("avs")
    var availability: String? = null
    @SerializedName("nt")
    var note: String? = null
    @SerializedName("avstime")
    var availabilityTime: Long? = null
    @SerializedName("ts")
    var timeStamp: Long? = null
    @SerializedName("svts")
    var serverTimeStamp: Long? = null

    /**
     * Prints the base object, user id, nonce, the inherited description, availability and note,
     * each after the first on its own line; availabilityTime, timeStamp and serverTimeStamp are
     * left out.
     */
    override fun toString(): String
    {
        return "WSLoginResponse(super=${super.toString()}," +
                "userId=$userId," +
                "\nnonce=$nonce," +
                "\ndescription=${description}," +
                "\navailability=$availability," +
                "\nnote=$note)"
    }
}
