/*
 * Open base response that adds a nullable group id to WSBaseResponse for group replies.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

open class WSGroupRequestResponse : WSBaseResponse()
{
    @SerializedName("gid")
    var groupId: Long? = null

}
