/*
 * Response to a group creation or info fetch. It adds a WSGroupInfoFetchBody and a timestamp to
 * the group id inherited from WSGroupRequestResponse.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

import com.google.gson.annotations.SerializedName

class WSGroupCreationOrInfoFetchResponse : WSGroupRequestResponse() {
    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null

    /**
     * Defaults to the local clock at construction time; a parsed ts value replaces it.
     */
    @SerializedName("ts")
    var timestamp: Long = System.currentTimeMillis()

    override fun toString(): String {
        return "WSGroupCreationOrInfoFetchResponse(body=$body,\ntimestamp=$timestamp)"
    }
}
