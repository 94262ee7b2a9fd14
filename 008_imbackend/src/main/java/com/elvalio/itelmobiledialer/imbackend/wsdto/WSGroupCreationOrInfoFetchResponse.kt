/*
 * Response to group creation or info fetch, adding a WSGroupInfoFetchBody and timestamp to
 * WSGroupRequestResponse.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager

class WSGroupCreationOrInfoFetchResponse : WSGroupRequestResponse() {
    @SerializedName("body")
    var body: WSGroupInfoFetchBody? = null

    /**
     * Subtracts the adjustment, whereas WSGroupCreationRequest adds it: local 1000 with adjustment
     * 200 gives 800.
     */
    @SerializedName("ts")
    var timestamp = System.currentTimeMillis() - UserDataManager.getTimeAdjustment()
    override fun toString(): String {
        return "WSGroupCreationOrInfoFetchResponse(body=" + body + ",\ntimestamp=" + timestamp + ")"
    }
}
